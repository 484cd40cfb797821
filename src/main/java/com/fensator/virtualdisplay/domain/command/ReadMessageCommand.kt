/*
 * Describes a fixed-size message read request of 15959 bytes with a fixed function byte and
 * command word. Equality, hashing and text output are built from just those three values.
 */
package com.fensator.virtualdisplay.domain.command

class ReadMessageCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 15959

    override val function: Byte
        get() = 0x13

    override val command: Int
        get() = 0x4811E000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadMessageCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        // The function Byte widens to Int before the sum, so with 0x13 this step gives 15959 * 31
        // + 19 = 494748. Any later Int overflow wraps silently.
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadMessageCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
