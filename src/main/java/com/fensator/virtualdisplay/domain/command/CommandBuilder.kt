package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.calculateCheckSum

/**
 * A command for the controller. buildCommand gives each frame to send, paired with the exact frame
 * expected back as acknowledgement, or null when the reply is a response (or nothing) instead.
 */
abstract class CommandBuilder {
    /**
     * Milliseconds to wait for the reply before the frame is sent again.
     */
    open val timeoutDuration: Long
        get() = DEFAULT_TIMEOUT

    abstract fun buildCommand(): List<Pair<ByteArray, ByteArray?>>

    abstract fun responseExpected(): ResponseExpected

    /**
     * Number of frames buildCommand gives.
     */
    abstract fun numberOfCommand(): Int

    /**
     * Each byte becomes two uppercase hex digits in ASCII, so 0xF7 0x03 gives "F703".
     */
    fun convertAsciiToHex(bytes: ByteArray): ByteArray {
        val hex = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            hex.append(HEX_DIGITS[(byte.toInt() shr 4) and 0x0F])
            hex.append(HEX_DIGITS[byte.toInt() and 0x0F])
        }
        return hex.toString().toByteArray(Charsets.US_ASCII)
    }

    fun calculateCheckSum(bytes: ByteArray): Byte = bytes.calculateCheckSum()

    companion object {
        const val DEFAULT_TIMEOUT = 2000L
        private const val HEX_DIGITS = "0123456789ABCDEF"

        /**
         * Frame the controller sends back when it refuses a write: ":F7FF00000A" then CR LF, that
         * is a response of function FF with no data (F7 FF, length 0000, checksum 0A), which the
         * write use cases parse as any other response.
         */
        val ERROR_WRITE_COMMAND: ByteArray = ":F7FF00000A\r\n".toByteArray(Charsets.US_ASCII)
    }
}
