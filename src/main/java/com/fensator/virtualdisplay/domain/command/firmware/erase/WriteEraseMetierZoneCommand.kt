/*
 * Builds a zero-filled write to command 0x000B0000 with function 0x10 whose length depends on the
 * device type. The device type is used only to pick that length, so equality and hashing see it
 * only through the length and the zero bytes.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand
import com.fensator.virtualdisplay.domain.model.DeviceType

class WriteEraseMetierZoneCommand(private val deviceType: DeviceType) : WriteCommand() {

    /**
     * Allocates a new zeroed array sized from numberOfByteToWrite on each read, so payload and
     * declared length cannot disagree; for MEVO it returns 152 zeros.
     */
    override val byteToWrite: ByteArray get() {
        val size = numberOfByteToWrite
        return ByteArray(size) { 0x00 }
    }

    override val numberOfByteToWrite: Int get() {
        // For MEVO deviceType, size = 152 bytes
        // For SLIM deviceType, size = 80 bytes
        // Otherwise, size = 272 bytes
        return when (deviceType) {
            DeviceType.MEVO -> 152
            DeviceType.SLIM -> 80
            else -> 272
        }
    }

    override val command: Int get() = 0x000B0000

    override val function: Byte get() = 0x10

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEraseMetierZoneCommand
        // Two instances built with different device types outside MEVO and SLIM both get 272 bytes
        // and so compare equal.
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
        return "WriteEraseMetierZoneCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
