/*
 * Builds a read request whose byte count is picked from a table keyed by device family, with a
 * fixed function byte and command word. The device name given at construction is evaluated again
 * on every access of numberOfByteToRead. As a result, equals, hashCode and toString all go through
 * the same lookup.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.DeviceName

/**
 * Number of byte to read is different on each type
 */
class ReadMetierCommand(
    private val deviceName: DeviceName,
) : ReadCommand() {

    override val numberOfByteToRead: Int
        get() = when (deviceName) {
            DeviceName.MEVOLOCAL,
            DeviceName.MEVOETH -> BYTE_TO_READ_MEVO

            DeviceName.EM4ETH,
            DeviceName.EM43GS,
            DeviceName.EM4LOCAL -> BYTE_TO_READ_EM4

            DeviceName.SLIM -> BYTE_TO_READ_SLIM

            // An UNKNOWN device throws here on every read of the count. For such an instance,
            // hashCode, toString and equals against a distinct ReadMetierCommand also throw.
            DeviceName.UNKNOWN -> throw Exception("Unkown device Name")
        }


    override val function: Byte
        get() = 0x3

    override val command: Int
        get() = 0xB0000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadMetierCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadMetierCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    /**
     * Sizes per family in decimal: MEVO 0x130 is 304 bytes, EM4 0x220 is 544 bytes and SLIM 0xa0
     * is 160 bytes.
     */
    companion object {
        const val BYTE_TO_READ_MEVO = 0x130
        const val BYTE_TO_READ_EM4 = 0x220
        const val BYTE_TO_READ_SLIM = 0xa0
    }

}
