/*
 * Describes a fixed write command: function 0x10 on command 0x7000 with a two-byte payload, with
 * equality, hashing and a text form based on its values. Every field is constant, so any two
 * instances compare equal and hash alike.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

private const val WRITE_ERASE_SERIAL_FLASH_COMMAND: Int = 0x7000
private const val WRITE_ERASE_SERIAL_FLASH_NUMBER_OF_BYTE_TO_WRITE: Int = 2

class WriteEraseSerialFlashCommand: WriteCommand() {
    override val numberOfByteToWrite: Int = WRITE_ERASE_SERIAL_FLASH_NUMBER_OF_BYTE_TO_WRITE
    override val function: Byte = 0x10
    override val command: Int = WRITE_ERASE_SERIAL_FLASH_COMMAND
    /**
     * The getter builds a new array on each read, so a caller may change the returned array
     * without affecting later reads.
     */
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x12, 0x00)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEraseSerialFlashCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        // Compared by content because each read of byteToWrite yields a distinct array.
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteEraseSerialFlashCommand(numberOfByteToWrite=$numberOfByteToWrite, function=${function.toInt()}, command=$command)"
    }
}
