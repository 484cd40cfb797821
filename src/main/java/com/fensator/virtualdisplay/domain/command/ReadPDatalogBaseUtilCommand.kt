/*
 * Describes a fixed 12-byte read request (0xC) using function byte 0x3 and command word 0xe00.
 * Equality, hashing and text output are computed from those three overridden values alone.
 */
package com.fensator.virtualdisplay.domain.command

class ReadPDatalogBaseUtilCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 0xC
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0xe00

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadPDatalogBaseUtilCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked hash: 12 * 31 + 3 = 375, then 375 * 31 + 0xe00 (3584) = 15209.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadPDatalogBaseUtilCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
