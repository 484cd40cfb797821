/*
 * Describes a fixed two-byte write, 0x05 then 0x01, to command 0x00007000 with function 0x10. It
 * differs from the other 0x05-prefixed erase commands here only in its second byte and its class.
 * It holds no state, so all instances are equal.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEraseInitAreaCommand : WriteCommand() {

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x05.toByte(), 0x01.toByte())
    }

    override val numberOfByteToWrite: Int get() = 2

    override val command: Int get() = 0x00007000

    override val function: Byte get() = 0x10

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEraseInitAreaCommand
        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        return byteToWrite.contentEquals(other.byteToWrite)
    }

    /**
     * The Byte function widens to Int when added, so 0x10 adds 16: starting from 2, the running
     * value becomes 31*2+16 = 78.
     */
    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteEraseInitAreaCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
