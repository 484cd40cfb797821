/*
 * Holds one 37-byte column label record and decodes its text fields from windows-1252 for display.
 * parse cuts the fixed-size record into fields, initForLocal builds an all-zero record, and the
 * getters turn the padded byte arrays into trimmed strings and the decimal byte into an Int.
 */
package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

data class DC62Label(
    private val label: ByteArray, // char[24]
    private val defaultValue: Short, // i16
    private val unit: ByteArray, // char[5]
    private val decimal: Byte, // u8
    private val permission: ByteArray // char[5]
) {
    companion object {
        const val SIZE: Int = 37

        /**
         * Expects at least SIZE bytes; defaultValue is a little-endian signed 16-bit value, so
         * bytes FF FF read as -1.
         */
        fun parse(rawFrame: ByteArray): DC62Label {
            val label = rawFrame.sliceArray(0..23)
            val defaultValue = ByteBuffer.wrap(rawFrame.sliceArray(24..25)).order(ByteOrder.LITTLE_ENDIAN).short
            val unit = rawFrame.sliceArray(26..30)
            val decimal = rawFrame[31]
            val permission = rawFrame.sliceArray(32..36)
            return DC62Label(
                label = label,
                defaultValue = defaultValue,
                unit = unit,
                decimal = decimal,
                permission = permission
            )
        }

        /**
         * Unlike parse, this sets permission to an empty array, so this instance never equals a
         * parsed one, even when every parsed byte is zero.
         */
        fun initForLocal(): DC62Label {
            return DC62Label(
                label = ByteArray(24) { 0x00 },
                defaultValue = 0x00,
                unit = ByteArray(5) { 0x00 },
                decimal = 0x00,
                permission = ByteArray(0) { 0x00 }
            )
        }
    }

    /**
     * Zero bytes are dropped, each remaining byte maps to one windows-1252 character, and trailing
     * spaces from fixed-width padding are trimmed.
     */
    val columnName: String
        get() = label.filter { it != 0x00.toByte() }.toByteArray()
            .toString(Charset.forName("windows-1252")).trimEnd()


    val unitAsString: String
        get() = unit.filter { it != 0x00.toByte() }.toByteArray()
            .toString(Charset.forName("windows-1252")).trimEnd()

    /**
     * Replaces the data-class equality so the three arrays compare by content rather than
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DC62Label

        if (!label.contentEquals(other.label)) return false
        if (defaultValue != other.defaultValue) return false
        if (!unit.contentEquals(other.unit)) return false
        if (decimal != other.decimal) return false
        if (!permission.contentEquals(other.permission)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = label.contentHashCode()
        result = 31 * result + defaultValue
        result = 31 * result + unit.contentHashCode()
        result = 31 * result + decimal
        result = 31 * result + permission.contentHashCode()
        return result
    }

    /**
     * The byte is sign-extended, so stored values from 0x80 upward come out negative.
     */
    val decimalUnit: Int
        get() = decimal.toInt()
}
