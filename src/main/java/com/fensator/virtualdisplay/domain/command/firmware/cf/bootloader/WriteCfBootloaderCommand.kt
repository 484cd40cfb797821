/*
 * Wraps a caller-supplied chunk of bytes as a write command with the fixed command 0x48000000 and
 * function 0x20, taking the payload length from the array size. Equality and hashing cover length,
 * function, command and byte content, while toString leaves the bytes out.
 */
package com.fensator.virtualdisplay.domain.command.firmware.cf.bootloader

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteCfBootloaderCommand(
    private val _byteToWrite: ByteArray
) : WriteCommand() {

    /**
     * Returns the constructor's array itself, not a copy, so changing that array later alters the
     * payload, equals and hashCode.
     */
    override val byteToWrite: ByteArray get() = _byteToWrite

    override val numberOfByteToWrite: Int get() = _byteToWrite.size

    override val command: Int get() = 0x48000000

    override val function: Byte get() = 0x20

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteCfBootloaderCommand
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
        return "WriteCfBootloaderCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
