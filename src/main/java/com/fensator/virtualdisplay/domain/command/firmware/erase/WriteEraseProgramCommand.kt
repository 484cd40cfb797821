/*
 * Describes a fixed two-byte write, 0x05 then 0x02, to command 0x00007000 with function 0x10. With
 * nothing to vary, all instances are equal and share one hash, built from length, function,
 * command and the content hash of those two bytes.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEraseProgramCommand : WriteCommand() {

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x05.toByte(), 0x02.toByte())
    }

    /**
     * Declared separately from byteToWrite, so it must be kept at 2 if the payload array changes
     * length.
     */
    override val numberOfByteToWrite: Int get() = 2

    override val command: Int get() = 0x00007000

    override val function: Byte get() = 0x10

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEraseProgramCommand
        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        return byteToWrite.contentEquals(other.byteToWrite)
    }

    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteEraseProgramCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
