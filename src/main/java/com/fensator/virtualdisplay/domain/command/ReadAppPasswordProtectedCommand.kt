package com.fensator.virtualdisplay.domain.command

/**
 * Reads one byte with function 0x3 at command 0x5500. Any value other than 0 means the
 * application is protected by a password.
 */
class ReadAppPasswordProtectedCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 1
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x5500

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadAppPasswordProtectedCommand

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
        return "ReadAppPasswordProtectedCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
