/*
 * Describes a fixed 16-byte read request (0x10) with function byte 0x13 and command word
 * 0x4700000D. Equality, hashing and text output read these values. The values are declared after
 * the methods, but they are getters, so their declaration order does not matter.
 */
package com.fensator.virtualdisplay.domain.command

class ReadPDatalogUtilCommand : ReadCommand() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadPDatalogUtilCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        // Worked step: 16 * 31 + 19 = 515, before the command word is folded in on the next line.
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadPDatalogUtilCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    override val numberOfByteToRead: Int
        get() = 0x10
    override val function: Byte
        get() = 0x13
    override val command: Int
        get() = 0x4700000D
}
