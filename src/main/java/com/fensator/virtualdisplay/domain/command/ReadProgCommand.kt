/*
 * Builds a read request whose byte count is looked up from the device family passed in, with
 * function byte 0x3 and command word 0x70000. The lookup runs on every access, and equality,
 * hashing and text output all depend on it.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.DeviceName

/**
 * Number of byte to read is different on each type
 */
class ReadProgCommand(
    private val deviceName: DeviceName,
    ) : ReadCommand(){

    override val numberOfByteToRead: Int
        get() = when(deviceName){
            DeviceName.MEVOLOCAL,
            DeviceName.MEVOETH -> BYTE_TO_READ_MEVO
            DeviceName.EM4LOCAL,
            DeviceName.EM43GS,
            DeviceName.EM4ETH -> BYTE_TO_READ_EM4
            DeviceName.SLIM -> BYTE_TO_READ_SLIM
            // UNKNOWN throws on each access. So for that device name, hashCode, toString and
            // equals against a distinct instance fail.
            DeviceName.UNKNOWN -> throw Exception("Unkown device Name")
        }


    override val function: Byte
        get() = 0x3

    override val command: Int
        get() = 0x70000


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadProgCommand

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
        return "ReadProgCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }


    /**
     * In decimal, MEVO reads 8192 bytes, EM4 reads 20480 bytes and SLIM reads 4096 bytes. The MEVO
     * size matches ReadParamCommand, but the EM4 and SLIM sizes differ from it.
     */
    companion object {
        const val BYTE_TO_READ_MEVO = 0x2000
        const val BYTE_TO_READ_EM4 = 0x5000
        const val BYTE_TO_READ_SLIM = 0x1000
    }
}
