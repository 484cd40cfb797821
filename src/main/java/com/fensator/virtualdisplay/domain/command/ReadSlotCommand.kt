/*
 * A read at command 0x90000 with function 0x3 whose byte count depends on the device type passed
 * in. The length is recomputed on each access from the companion constants. Equality, hashing and
 * toString all go through that length, so the device type shapes every one of them.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.DeviceName

class ReadSlotCommand(private val deviceName: DeviceName) : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = when (deviceName) {
            DeviceName.MEVOETH, DeviceName.MEVOLOCAL -> BYTE_TO_READ_MEVO
            DeviceName.EM43GS, DeviceName.EM4LOCAL, DeviceName.EM4ETH -> BYTE_TO_READ_EM4
            DeviceName.SLIM -> BYTE_TO_READ_SLIM
            // For UNKNOWN this getter throws, and equals (past the identity check), hashCode and
            // toString all read it, so they throw too.
            DeviceName.UNKNOWN -> throw Exception("Unkown device Name")
        }
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x90000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadSlotCommand

        // deviceName is not compared, so MEVOETH and MEVOLOCAL instances are equal because both
        // yield 38912.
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
        return "ReadSlotCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    companion object {
        const val BYTE_TO_READ_MEVO = 0x9800
        const val BYTE_TO_READ_EM4 = 0x11000
        const val BYTE_TO_READ_SLIM = 0x5000
    }
}
