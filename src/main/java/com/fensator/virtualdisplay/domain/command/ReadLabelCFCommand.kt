/*
 * Describes a fixed read request by supplying the three values that the ReadCommand base takes
 * from every subclass: a byte count, a function byte and a command word. Equality, hashing and
 * text output are built only from these three values.
 */
package com.fensator.virtualdisplay.domain.command

class ReadLabelCFCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 3552

    override val function: Byte
        get() = 0x13.toByte()

    override val command: Int
        get() = 0x48123000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requiring the exact same runtime class means that another command type with identical
        // values never compares equal to this one.
        if (javaClass != other?.javaClass) return false

        other as ReadLabelCFCommand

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
        return "ReadLabelCFCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
