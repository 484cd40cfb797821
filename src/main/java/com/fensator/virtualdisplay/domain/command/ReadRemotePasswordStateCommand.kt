/*
 * A fixed nine-byte read at command 0x7300 using function 0x3, compared and hashed only by those
 * three constants so every instance is interchangeable with every other.
 */
package com.fensator.virtualdisplay.domain.command

class ReadRemotePasswordStateCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 9
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x7300

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class test means another ReadCommand subclass returning 9, 0x3 and 0x7300
        // would still be unequal to this one.
        if (javaClass != other?.javaClass) return false

        other as ReadRemotePasswordStateCommand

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
        // Values print in decimal, so this shows function=3, command=29440 rather than the hex
        // literals above.
        return "ReadRemotePasswordStateCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
