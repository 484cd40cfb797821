/*
 * Lets ReadCommand split a read of byteToRead bytes from 0x48200000. 4096 bytes gives two full
 * frames at 0x48200000 and 0x48200800, while 4097 adds a third frame of one byte at 0x48201000.
 */
package com.fensator.virtualdisplay.domain.command

/**
 * Reads byteToRead bytes of the daughter board datalog with function 0x13 at command
 * 0x48200000.
 */
class ReadLDatalogCommand(private val byteToRead: Int) : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = byteToRead
    override val function: Byte
        get() = 0x13
    override val command: Int
        get() = 0x48200000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadLDatalogCommand

        // Two instances are equal exactly when their byte counts match, since function and command
        // are constant.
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
        return "ReadLDatalogCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
