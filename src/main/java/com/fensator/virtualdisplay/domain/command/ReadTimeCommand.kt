/*
 * A fixed seven-byte read at command 0x1000 with function 0x3, with equals, hashCode and toString
 * derived only from those constants.
 */
package com.fensator.virtualdisplay.domain.command

class ReadTimeCommand: ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 7
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x1000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadTimeCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        return command == other.command
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        result = 31 * result + function
        // Worked value: 7, then 31·7+3 = 220, then 31·220 + 4096 (0x1000) = 10916.
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadTimeCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
