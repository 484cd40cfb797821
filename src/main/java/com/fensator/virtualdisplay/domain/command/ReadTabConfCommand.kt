/*
 * A read at command 0x40000 with function 0x3 whose byte count is picked from the device type on
 * each access. It keeps the companion constants that ReadSlimTabConfCommand also reads. Equality
 * and hashing use the computed length, not the device itself.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.DeviceName

class ReadTabConfCommand(private val deviceName: DeviceName) : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = when (deviceName) {
            // All five MEVO and EM4 variants share 0x34f = 847 bytes, so for example MEVOETH and
            // EM4ETH instances are equal and hash alike.
            DeviceName.MEVOETH, DeviceName.MEVOLOCAL, DeviceName.EM43GS, DeviceName.EM4LOCAL, DeviceName.EM4ETH -> BYTE_TO_READ_MEVO
            // SLIM reads 0x2c3 = 707 bytes, the same value ReadSlimTabConfCommand returns.
            DeviceName.SLIM -> BYTE_TO_READ_SLIM
            // UNKNOWN throws here, which also makes equals past the identity check, hashCode and
            // toString throw for such an instance.
            DeviceName.UNKNOWN -> throw Exception("Unkown device Name")
        }
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x40000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadTabConfCommand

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
        return "ReadTabConfCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    companion object {
        const val BYTE_TO_READ_MEVO = 0x34f
        const val BYTE_TO_READ_EM4 = 0x34f
        const val BYTE_TO_READ_SLIM = 0x2c3
        const val COMMAND = 0x60000
    }
}
