/*
 * Describes a fixed two-byte write with function 0x10 at command 0x7000, whose payload is 0x6 then
 * 0x0. It takes no arguments and, unlike its bootloader counterpart, does not override
 * responseExpected. Every instance is equal to every other and has the same hash.
 */
package com.fensator.virtualdisplay.domain.command.firmware.base.firmware

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEnterBaseFirmwareCommand : WriteCommand() {
    override val function: Byte = 0x10
    override val command = 0x7000
    override val numberOfByteToWrite = 2
    /**
     * These are the same bytes as WriteEnterBaseBootloaderCommand built with last byte 0, yet
     * equals rejects that pairing because the classes differ.
     */
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x6, 0x0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEnterBaseFirmwareCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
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
        return "WriteEnterBaseFirmwareCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
