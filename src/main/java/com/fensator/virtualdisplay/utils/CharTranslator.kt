package com.fensator.virtualdisplay.utils

import java.nio.charset.Charset

/**
 * Translates the 16-bit character codes of the controller's display into text characters.
 */
object CharTranslator {
    private val windows1252: Charset = Charset.forName("windows-1252")

    /**
     * Printable ASCII stays as it is and control codes become spaces. 0x80..0xFF are read as
     * windows-1252 (which is Latin-1 from 0xA0), so 0xE9 gives 'é'. Any larger code is already the
     * Unicode character.
     */
    fun convertFWToIHM(code: Int): Int = when (code) {
        in 0x00..0x1F, 0x7F -> ' '.code
        in 0x20..0x7E -> code
        in 0x80..0xFF -> String(byteArrayOf(code.toByte()), windows1252).firstOrNull()?.code ?: ' '.code
        else -> code
    }
}
