/*
 * Describes a two-byte write with function 0x10 at command 0x7000 whose payload is 0x7 then a
 * caller-chosen last byte, for which no response is awaited; the WriteCommand base reads these
 * overridden values.
 */
package com.fensator.virtualdisplay.domain.command.firmware.base

import com.fensator.virtualdisplay.domain.command.ResponseExpected
import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteActionFinBinCommand(private val lastByte: Byte) : WriteCommand() {
    override fun responseExpected(): ResponseExpected {
        return ResponseExpected.NONE
    }

    override val function: Byte = 0x10
    override val command = 0x7000
    override val numberOfByteToWrite = 2

    /**
     * A fresh array is built on each read, so changing the returned bytes never alters the
     * command.
     */
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x7, lastByte)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteActionFinBinCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    /**
     * Combines the fields in a 31-multiplier chain; with last byte 0 it runs 2, then 78, then
     * 31090, then 31090 times 31 plus the payload content hash.
     */
    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteActionFinBinCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
