/*
 * Wraps a caller-supplied byte block as a write with function 0x10 at command 0x08000000. It is
 * laid out like WriteBaseBootloaderCommand but uses a different command value, so the two can hold
 * the same block and still be unequal.
 */
package com.fensator.virtualdisplay.domain.command.firmware.base.firmware

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteBaseFirmwareCommand(private val _byteToWrite: ByteArray) : WriteCommand() {
    override val function: Byte = 0x10
    override val command = 0x08000000
    override val numberOfByteToWrite = _byteToWrite.size

    override val byteToWrite: ByteArray
        get() = _byteToWrite

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteBaseFirmwareCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    /**
     * Int arithmetic wraps on overflow: for a two-byte block the step 31 * 78 + 0x08000000 gives
     * 134220146, and the next multiplication by 31 goes past Int range and wraps.
     */
    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteBaseFirmwareCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
