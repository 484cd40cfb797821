/*
 * Describes a single-byte write of 0x04 to command 0x47000002 with function 0x20, unlike the other
 * erase commands here, which use function 0x10. It has no state, so every instance equals every
 * other.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEraseProgramPartStoredCommand : WriteCommand() {

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x04.toByte())
    }

    override val numberOfByteToWrite: Int get() = 1

    override val command: Int get() = 0x47000002

    override val function: Byte get() = 0x20

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEraseProgramPartStoredCommand
        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        return byteToWrite.contentEquals(other.byteToWrite)
    }

    override fun hashCode(): Int {
        // Example: the hash starts at 1, becomes 31*1+32 = 63, then 31*63+0x47000002 before the
        // content hash is added; the next multiplication by 31 overflows and wraps, which hashCode
        // permits.
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteEraseProgramPartStoredCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
