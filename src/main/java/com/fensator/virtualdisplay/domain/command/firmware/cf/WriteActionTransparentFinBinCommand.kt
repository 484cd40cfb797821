/*
 * Describes a fixed two-byte write under function 0x20 rather than 0x10, at command 0x7000 with
 * payload 0x7 then 0x0, and awaits no response. It mirrors WriteActionFinBinCommand with the last
 * byte fixed at zero, and every instance is equal to every other.
 */
package com.fensator.virtualdisplay.domain.command.firmware.cf

import com.fensator.virtualdisplay.domain.command.ResponseExpected
import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteActionTransparentFinBinCommand : WriteCommand() {
    override fun responseExpected(): ResponseExpected {
        return ResponseExpected.NONE
    }

    override val function: Byte = 0x20
    override val command = 0x7000
    override val numberOfByteToWrite = 2
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x7, 0x0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteActionTransparentFinBinCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    /**
     * With no constructor input, every instance hashes the same: the chain runs 2, 94, 31586, then
     * multiplies by 31 and adds the payload content hash.
     */
    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteActionTransparentFinBinCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }

}
