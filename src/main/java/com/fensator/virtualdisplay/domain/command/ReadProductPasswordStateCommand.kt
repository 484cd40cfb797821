/*
 * Describes a fixed 13-byte read request (0xD) with function byte 0x3 and command word 0x7300. Its
 * equality, hashing and text output depend only on these three values.
 */
package com.fensator.virtualdisplay.domain.command

class ReadProductPasswordStateCommand : ReadCommand() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadProductPasswordStateCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked hash: 13 * 31 + 3 = 406, then 406 * 31 + 0x7300 (29440) = 42026.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadProductPasswordStateCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    override val numberOfByteToRead: Int get() = 0xD
    override val function: Byte get() = 0x3
    override val command: Int get() = 0x7300
}
