/*
 * Reads a caller-chosen number of bytes at 0xC0000 through ReadCommand. 3000 bytes gives a
 * 2048-byte frame at 0xC0000 and a 952-byte frame at 0xC0800.
 */
package com.fensator.virtualdisplay.domain.command

/**
 * Reads byteToRead bytes of the base board datalog with function 0x3 at command 0xC0000.
 */
class ReadLDatalogBaseCommand(private val byteToRead: Int) : ReadCommand() {
    /**
     * A count of 0 still yields one frame asking for length 0, since numberOfCommand returns 1
     * when there is no full packet.
     */
    override val numberOfByteToRead: Int
        get() = byteToRead
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0xC0000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadLDatalogBaseCommand

        // byteToRead is the only value that varies, so instances with the same count are equal.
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
        return "ReadLDatalogBaseCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
