/*
 * Describes the same write as the other erase commands, function 0x10 on command 0x7000, but with
 * its own two-byte payload. Since that payload is the only field that differs, it alone keeps
 * these commands apart in equals, and the class check also keeps another class with equal fields
 * unequal.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

private const val WRITE_ERASE_SLOT_COMMAND: Int = 0x7000
private const val WRITE_ERASE_SLOT_NUMBER_OF_BYTE_TO_WRITE: Int = 2

class WriteEraseSlotCommand: WriteCommand() {
    override val numberOfByteToWrite: Int = WRITE_ERASE_SLOT_NUMBER_OF_BYTE_TO_WRITE
    override val function: Byte = 0x10
    override val command: Int = WRITE_ERASE_SLOT_COMMAND
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x05, 0x05)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEraseSlotCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with multiplier 31: 31*2+16 gives 78, then 31*78+0x7000 gives 31090,
        // before the payload hash is mixed in.
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteEraseSlotCommand(numberOfByteToWrite=$numberOfByteToWrite, function=${function.toInt()}, command=$command)"
    }
}
