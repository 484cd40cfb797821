package com.fensator.virtualdisplay.domain.command

/**
 * Reads the identity table: 336 bytes with function 0x3 at command 0x2000. EM4 and MEVO tables
 * use the first 329 bytes, SLIM tables the first 108.
 */
class ReadIdentityCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 0x150
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x2000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadIdentityCommand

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
        return "ReadIdentityCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
