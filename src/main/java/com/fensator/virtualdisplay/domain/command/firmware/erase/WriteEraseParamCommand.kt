/*
 * Describes a fixed two-byte write, 0x05 then 0x04, to command 0x00007000 with function 0x10.
 * Lacking state, every instance equals every other. Because Kotlin templates print these values in
 * decimal, toString reports numberOfByteToWrite=2, function=16 and command=28672.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEraseParamCommand : WriteCommand() {

    /**
     * A new array is created per read, so mutating a returned array has no effect on later calls
     * or on equality.
     */
    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x05.toByte(), 0x04.toByte())
    }

    override val numberOfByteToWrite: Int get() = 2

    override val command: Int get() = 0x00007000

    override val function: Byte get() = 0x10

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEraseParamCommand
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
        return "WriteEraseParamCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
