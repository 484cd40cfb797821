/*
 * Gives ReadCommand a device-dependent length with a fixed function and address. EM4 reads 4096
 * bytes in two 2048-byte frames at 0x50000 and 0x50800. MEVO and SLIM read 2048, which fits
 * exactly in one frame.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.DeviceName

/**
 * Reads the init zone with function 0x3 at command 0x50000. The number of bytes to read depends
 * on the device: 0x1000 on EM4, 0x800 on MEVO and SLIM.
 */
class ReadInitCommand(private val deviceName: DeviceName) : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = when (deviceName) {
            DeviceName.MEVOLOCAL, DeviceName.MEVOETH -> BYTE_TO_READ_MEVO
            DeviceName.EM4LOCAL, DeviceName.EM43GS, DeviceName.EM4ETH -> BYTE_TO_READ_EM4
            DeviceName.SLIM -> BYTE_TO_READ_SLIM
            // UNKNOWN throws on every read of numberOfByteToRead, so buildCommand, equals,
            // hashCode and toString all throw for such an instance.
            DeviceName.UNKNOWN -> throw Exception("Unkown device Name")
        }
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x50000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadInitCommand

        // Equality goes by the byte count, not the device, so a MEVO and a SLIM instance compare
        // equal.
        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        return command == other.command
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadInitCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    companion object {
        const val BYTE_TO_READ_EM4 = 0x1000
        const val BYTE_TO_READ_MEVO = 0x800
        const val BYTE_TO_READ_SLIM = 0x800
    }
}
