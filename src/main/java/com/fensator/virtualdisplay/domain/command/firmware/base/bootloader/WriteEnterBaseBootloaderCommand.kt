/*
 * Describes a two-byte write with function 0x10 at command 0x7000, with payload 0x6 then a
 * caller-chosen last byte and no awaited response. It shares function and command with
 * WriteActionFinBinCommand and differs only in the leading payload byte; equals also checks the
 * exact class, so the two never compare equal.
 */
package com.fensator.virtualdisplay.domain.command.firmware.base.bootloader

import com.fensator.virtualdisplay.domain.command.ResponseExpected
import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEnterBaseBootloaderCommand(private val lastByte: Byte) : WriteCommand() {
    override fun responseExpected(): ResponseExpected {
        return ResponseExpected.NONE
    }

    override val function: Byte = 0x10
    override val command = 0x7000
    override val numberOfByteToWrite = 2
    /**
     * Rebuilt on each read, so every caller gets its own copy.
     */
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x6, lastByte)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEnterBaseBootloaderCommand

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

    /**
     * Leaves out the last byte, so commands that differ only in it print the same.
     */
    override fun toString(): String {
        return "WriteEnterBaseBootloaderCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
