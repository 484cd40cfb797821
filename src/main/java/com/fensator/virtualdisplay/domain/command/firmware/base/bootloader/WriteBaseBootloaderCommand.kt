/*
 * Wraps a caller-supplied byte block as a write with function 0x10 at command 0x08110000, taking
 * its length from the block itself; equality and hashing compare the block by content, not by
 * reference.
 */
package com.fensator.virtualdisplay.domain.command.firmware.base.bootloader

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteBaseBootloaderCommand(private val _byteToWrite: ByteArray) : WriteCommand() {
    override val function: Byte = 0x10
    override val command = 0x08110000
    /**
     * Fixed at construction, while byteToWrite hands out the constructor's own array, so refilling
     * that array later changes the equality and hash of a command already stored in a set or map.
     */
    override val numberOfByteToWrite = _byteToWrite.size

    override val byteToWrite: ByteArray
        get() = _byteToWrite

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteBaseBootloaderCommand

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
        return "WriteBaseBootloaderCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }

}
