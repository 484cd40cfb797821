/*
 * A constant read request for two bytes at command 0x5300 with function 0x3, with value-based
 * equals, hashCode and toString built from those three numbers alone.
 */
package com.fensator.virtualdisplay.domain.command

class ReadRemotePasswordCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 2
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x5300

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadRemotePasswordCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        return command == other.command
    }

    override fun hashCode(): Int {
        // Worked value: 2, then 31·2+3 = 65, then 31·65 + 21248 (0x5300) = 23263, so all instances
        // land in the same hash bucket.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadRemotePasswordCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
