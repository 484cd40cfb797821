/*
 * Turns a raw datalog-file configuration block into a DC62DatalogFile, using a layout where each
 * channel group's type is a single byte rather than a 4-byte word.
 * reduceMajConfProtoCFToDC62DatalogFile first cuts the block out of a larger frame, parse reads
 * fixed offsets from that block, and getDataLogType maps each type byte to a DatalogType. The
 * object keeps the raw bytes and converts them to text, booleans and types only in its getters and
 * interface methods.
 */
package com.fensator.virtualdisplay.domain.model

import com.fensator.virtualdisplay.utils.toByteArray
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DC62DatalogFileNotLocal(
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
         * In 32-bit mode the layout is name 0..19, flags 20..22, type bytes 23..25, period 26..29,
         * separators 30..31 and checksum 32..33 (34 bytes); otherwise the period sits at 23..26,
         * the separators at 27..28 and the checksum at 29..30 (31 bytes).
         */
        fun parse(rawFrame: ByteArray, support32Bits: Boolean): DC62DatalogFile {
            val fileName = rawFrame.sliceArray(0..19)
            val isLogConnected1_8 = rawFrame[20]
            val isLogConnected9_16 = rawFrame[21]
            val isLogConnected17_24 = rawFrame[22]

            val period = ByteBuffer.wrap(rawFrame.sliceArray(if (support32Bits) 26..29 else 23..26))
                .order(ByteOrder.LITTLE_ENDIAN).int
            val columnSeparator = rawFrame[if (support32Bits) 30 else 27]
            val decimalSeparator = rawFrame[if (support32Bits) 31 else 28]

            val checksum = ByteBuffer.wrap(rawFrame.sliceArray(if (support32Bits) 32..33 else 29..30))
                .order(ByteOrder.LITTLE_ENDIAN).short

            // Bytes 23..25 are read in both modes, but without 32-bit support they belong to the
            // period and getDataLogType ignores them, returning TYPE_16_BITS.
            val dataLogType1_8 = getDataLogType(support32Bits, rawFrame[23])
            val dataLogType9_16 = getDataLogType(support32Bits, rawFrame[24])
            val dataLogType17_24 = getDataLogType(support32Bits, rawFrame[25])

            return DC62DatalogFileNotLocal(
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
         * Any non-zero byte selects TYPE_32_BITS, so 0x01 and 0xFF are treated alike.
         */
        fun getDataLogType(support32Bits: Boolean, byte: Byte): DatalogType =
            if (support32Bits) {
                if (byte != 0x00.toByte()) {
                    DatalogType.TYPE_32_BITS
                } else {
                    DatalogType.TYPE_16_BITS
                }
            } else {
                DatalogType.TYPE_16_BITS
            }

        /**
         * The two slices are 34 and 31 bytes long, exactly what parse reads in each mode, and the
         * outer frame must reach byte 461 or 458 respectively or sliceArray throws.
         */
        fun reduceMajConfProtoCFToDC62DatalogFile(rawFrame: ByteArray, support32Bits: Boolean): ByteArray =
            if (support32Bits) {
                rawFrame.sliceArray(428..461)
            } else {
                rawFrame.sliceArray(428..458)
            }
    }

    /**
     * All zero bytes are removed before UTF-8 decoding and trailing whitespace is trimmed, so
     * padding anywhere in the 20 bytes disappears.
     */
    override val fileNameAsString: String
        get() = fileName.filter { it != 0x00.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()

    override val columnSeparatorAsString: String
        get() = columnSeparator.toByteArray().toString(Charsets.UTF_8)

    override val decimalSeparatorAsString: Char
        get() = decimalSeparator.toInt().toChar().let { if (it.toString().isEmpty()) '0' else it }

    /**
     * Index 1 maps to channels 1-8, 2 to 9-16 and 3 to 17-24; every other index returns false.
     */
    override fun shouldGenerateFile(index: Int): Boolean = when (index) {
        1 -> isLogConnected1_8AsBoolean()
        2 -> isLogConnected9_16AsBoolean()
        3 -> isLogConnected17_24AsBoolean()
        else -> false
    }

    /**
     * Equality ignores the datalog types and compares fileName by content, since arrays otherwise
     * compare by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DC62DatalogFileNotLocal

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
     * Hashes exactly the fields equals compares, keeping the hash consistent with equality.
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

    override fun isLogConnected17_24AsBoolean(): Boolean = isLogConnected17_24 != 0x00.toByte()

    override fun isLogConnected1_8AsBoolean(): Boolean = isLogConnected1_8 != 0x00.toByte()

    override fun isLogConnected9_16AsBoolean(): Boolean = isLogConnected9_16 != 0x00.toByte()
}
