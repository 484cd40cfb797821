/*
 * Fixes the length, function and address that ReadCommand turns into a frame. 10 bytes is under
 * 2048, so numberOfCommand gives a single frame of length 10 at 0x5400.
 */
package com.fensator.virtualdisplay.domain.command

/**
 * Reads the application password, 10 bytes of text padded with zeros, with function 0x3 at
 * command 0x5400.
 */
class ReadAppPasswordCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 10
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x5400

    /**
     * Compares only the three fixed values, so any two instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadAppPasswordCommand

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

    /**
     * command prints in decimal, as 21504.
     */
    override fun toString(): String {
        return "ReadAppPasswordCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
