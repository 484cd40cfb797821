/*
 * A read request for 156 bytes at command 0x6000 with function 0x3; equality, hashing and text
 * form come only from these three fixed values.
 */
package com.fensator.virtualdisplay.domain.command

class ReadScreenCommand: ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 156
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x6000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadScreenCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        return command == other.command
    }

    override fun hashCode(): Int {
        // Worked value: 156, then 31·156+3 = 4839, then 31·4839 + 24576 (0x6000) = 174585.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadScreenCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
