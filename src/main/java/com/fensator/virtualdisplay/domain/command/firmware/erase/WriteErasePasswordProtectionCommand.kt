/*
 * Builds a zero-filled write to command 0x00040000 with function 0x10, sized by device type: 707
 * bytes for SLIM and 847 for anything else. Constructed with no argument, it uses UNKNOWN and so
 * takes the 847-byte size.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand
import com.fensator.virtualdisplay.domain.model.DeviceType

class WriteErasePasswordProtectionCommand(
    private val deviceType: DeviceType = DeviceType.UNKNOWN
) : WriteCommand() {

    /**
     * Sized from numberOfByteToWrite on every read, so the zero-filled payload always matches the
     * declared length; each call allocates a new array of several hundred bytes.
     */
    override val byteToWrite: ByteArray get() {
        val size = numberOfByteToWrite
        return ByteArray(size) { 0x00 }
    }

    override val numberOfByteToWrite: Int get() {
        // For SLIM deviceType, size = 707 bytes
        // Otherwise, size = 847 bytes
        return if (deviceType == DeviceType.SLIM) 707 else 847
    }

    override val command: Int get() = 0x00040000

    override val function: Byte get() = 0x10

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteErasePasswordProtectionCommand
        // The device type counts only through the length, so SLIM instances equal one another and
        // all non-SLIM instances equal one another.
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
        return "WriteErasePasswordProtectionCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
