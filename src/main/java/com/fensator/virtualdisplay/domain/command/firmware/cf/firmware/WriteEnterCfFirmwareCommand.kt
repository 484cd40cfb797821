/*
 * Describes a fixed two-byte write, 0x06 then 0x06, to command 0x00007000 with function 0x20. It
 * carries no state, so all instances are equal and share one hash, and toString shows only length,
 * function and command.
 */
package com.fensator.virtualdisplay.domain.command.firmware.cf.firmware

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEnterCfFirmwareCommand : WriteCommand() {

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x06.toByte(), 0x06.toByte())
    }

    /**
     * Stated as a constant rather than read from byteToWrite, so it must be kept at 2 if the
     * payload array changes length.
     */
    override val numberOfByteToWrite: Int get() = 2

    override val command: Int get() = 0x00007000

    override val function: Byte get() = 0x20

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEnterCfFirmwareCommand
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
        return "WriteEnterCfFirmwareCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
