/*
 * Turns a raw datalog-file configuration frame into an immutable DC62DatalogFile whose
 * per-channel-group types are 4-byte words. parse slices fixed offsets out of the frame and passes
 * each type word to getDataLogType, and the constructor keeps the raw bytes unchanged. Text and
 * boolean conversions happen only in the getters, and equality and hashing compare the stored
 * bytes rather than the derived types.
 */
package com.fensator.virtualdisplay.domain.model

import com.fensator.virtualdisplay.utils.toByteArray
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DC62DatalogFileLocal(
    private val fileName: ByteArray, // char[20]
    private val isLogConnected1_8: Byte,
    private val isLogConnected9_16: Byte,
    private val isLogConnected17_24: Byte,
    private val period: Int, // u32
    private val columnSeparator: Byte, // char : "," = 0x2C ; ";" = 0x3B
    private val decimalSeparator: Byte, // char : "," = 0x2C ; "." = 0x2E . See decimalSeparatorAsString for convert in Char
    private val checksum: Short, // u16
    override val datalogType1_8: DatalogType,
    override val datalogType9_16: DatalogType,
    override val datalogType17_24: DatalogType
) : DC62DatalogFile {
    companion object {
        /**
         * In 32-bit mode the layout is: name 0..19, flags 20..22, three 4-byte type words 23..34,
         * period 35..38, separators 39..40, checksum 41..42 (43 bytes). Otherwise the period
         * follows the flags at 23..26, the separators sit at 27..28 and the checksum at 29..30
         * (31 bytes), and no type words are read.
         */
        fun parse(rawFrame: ByteArray, support32Bits: Boolean): DC62DatalogFile {
            // The caller must supply at least 31 bytes, or 43 when support32Bits is true; a
            // shorter frame makes sliceArray or indexing throw.
            val fileName = rawFrame.sliceArray(0..19)
            val isLogConnected1_8 = rawFrame[20]
            val isLogConnected9_16 = rawFrame[21]
            val isLogConnected17_24 = rawFrame[22]

            // When support32Bits is false an empty slice is passed and never read, so no type
            // bytes are consumed and bytes 23..26 stay free for the period.
            val dataLogType1_8 = getDataLogType(support32Bits, rawFrame.sliceArray(if (support32Bits) 23..26 else IntRange.EMPTY))
            val dataLogType9_16 = getDataLogType(support32Bits, rawFrame.sliceArray(if (support32Bits) 27..30 else IntRange.EMPTY))
            val dataLogType17_24 = getDataLogType(support32Bits, rawFrame.sliceArray(if (support32Bits) 31..34 else IntRange.EMPTY))

            // The period and the checksum are both little-endian; for example bytes E8 03 00 00
            // give a period of 1000.
            val period = ByteBuffer.wrap(rawFrame.sliceArray(if (support32Bits) 35..38 else 23..26))
                .order(ByteOrder.LITTLE_ENDIAN).int
            val columnSeparator = rawFrame[if (support32Bits) 39 else 27]
            val decimalSeparator = rawFrame[if (support32Bits) 40 else 28]

            val checksum = ByteBuffer.wrap(rawFrame.sliceArray(if (support32Bits) 41..42 else 29..30))
                .order(ByteOrder.LITTLE_ENDIAN).short
            return DC62DatalogFileLocal(
                fileName = fileName,
                isLogConnected1_8 = isLogConnected1_8,
                isLogConnected9_16 = isLogConnected9_16,
                isLogConnected17_24 = isLogConnected17_24,
                period = period,
                columnSeparator = columnSeparator,
                decimalSeparator = decimalSeparator,
                checksum = checksum,
                datalogType1_8 = dataLogType1_8,
                datalogType9_16 = dataLogType9_16,
                datalogType17_24 = dataLogType17_24
            )
        }

        /**
         * Any non-zero word means 32-bit logging: bytes 01 00 00 00 read as 1 and give
         * TYPE_32_BITS, while four zero bytes give TYPE_16_BITS; without 32-bit support the array
         * is not read, which is why parse can pass an empty one.
         */
        fun getDataLogType(support32Bits: Boolean, array: ByteArray): DatalogType =
            if (support32Bits) {
                val value = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).int
                if (value != 0) {
                    DatalogType.TYPE_32_BITS
                } else {
                    DatalogType.TYPE_16_BITS
                }
            } else {
                DatalogType.TYPE_16_BITS
            }
    }

    /**
     * Drops every zero byte, not only trailing padding, then decodes as UTF-8 and trims trailing
     * whitespace; LOG1 followed by sixteen zero bytes yields LOG1.
     */
    override val fileNameAsString: String
        get() = fileName.filter { it != 0x00.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()

    override val columnSeparatorAsString: String
        get() = columnSeparator.toByteArray().toString(Charsets.UTF_8)

    override val decimalSeparatorAsString: Char
        get() = decimalSeparator.toInt().toChar().let { if (it.toString().isEmpty()) '0' else it }

    /**
     * Indexes 1, 2 and 3 select the channel groups 1-8, 9-16 and 17-24; any other index, including
     * 0, returns false.
     */
    override fun shouldGenerateFile(index: Int): Boolean = when (index) {
        1 -> isLogConnected1_8AsBoolean()
        2 -> isLogConnected9_16AsBoolean()
        3 -> isLogConnected17_24AsBoolean()
        else -> false
    }

    /**
     * Compares only the raw stored bytes and numbers, not the three datalog types; fileName needs
     * contentEquals because arrays otherwise compare by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DC62DatalogFileLocal

        if (!fileName.contentEquals(other.fileName)) return false
        if (isLogConnected1_8 != other.isLogConnected1_8) return false
        if (isLogConnected9_16 != other.isLogConnected9_16) return false
        if (isLogConnected17_24 != other.isLogConnected17_24) return false
        if (period != other.period) return false
        if (columnSeparator != other.columnSeparator) return false
        if (decimalSeparator != other.decimalSeparator) return false
        if (checksum != other.checksum) return false

        return true
    }

    /**
     * Mixes the same fields as equals, so equal objects hash equally; each byte and the short are
     * sign-extended when added to the running Int.
     */
    override fun hashCode(): Int {
        var result = fileName.contentHashCode()
        result = 31 * result + isLogConnected1_8
        result = 31 * result + isLogConnected9_16
        result = 31 * result + isLogConnected17_24
        result = 31 * result + period
        result = 31 * result + columnSeparator
        result = 31 * result + decimalSeparator
        result = 31 * result + checksum
        return result
    }

    /**
     * Any non-zero flag byte counts as connected, whatever its bit pattern.
     */
    override fun isLogConnected17_24AsBoolean(): Boolean = isLogConnected17_24 != 0x00.toByte()

    override fun isLogConnected1_8AsBoolean(): Boolean = isLogConnected1_8 != 0x00.toByte()

    override fun isLogConnected9_16AsBoolean(): Boolean = isLogConnected9_16 != 0x00.toByte()
}
