/*
 * Wraps a caller-supplied byte chunk as a write to command 0x48018000 with function 0x20, taking
 * its length from the array size. Equality and hashCode check length, function and command first
 * and then the bytes, so two instances holding different arrays with equal content compare equal.
 */
package com.fensator.virtualdisplay.domain.command.firmware.cf.firmware

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteCfFirmwareCommand(
    private val _byteToWrite: ByteArray
) : WriteCommand() {

    override val byteToWrite: ByteArray get() = _byteToWrite

    /**
     * Derived on each read, so it always matches the current array length; an empty array yields
     * 0.
     */
    override val numberOfByteToWrite: Int get() = _byteToWrite.size

    override val command: Int get() = 0x48018000

    override val function: Byte get() = 0x20

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteCfFirmwareCommand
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
        return "WriteCfFirmwareCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
