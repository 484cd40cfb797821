/*
 * Describes a fixed two-byte write, 0x05 then 0x03, to command 0x00007000 with function 0x10.
 * Having no fields, every instance equals every other and hashes alike, and the bytes are rebuilt
 * on each read of byteToWrite.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEraseConfigAreaCommand : WriteCommand() {

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x05.toByte(), 0x03.toByte())
    }

    override val numberOfByteToWrite: Int get() = 2

    override val command: Int get() = 0x00007000

    override val function: Byte get() = 0x10

    /**
     * Compares the cheap Int and Byte values before contentEquals; the javaClass check keeps other
     * erase commands that share this command and function from matching.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEraseConfigAreaCommand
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
        return "WriteEraseConfigAreaCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
