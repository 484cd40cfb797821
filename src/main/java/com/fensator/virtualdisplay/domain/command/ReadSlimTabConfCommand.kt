/*
 * A read at command 0x40000 with function 0x3 whose length is borrowed from ReadTabConfCommand's
 * slim constant, giving the same three values as that class built for SLIM.
 */
package com.fensator.virtualdisplay.domain.command

class ReadSlimTabConfCommand: ReadCommand() {
    override val numberOfByteToRead: Int
        get() = ReadTabConfCommand.BYTE_TO_READ_SLIM
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x40000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because of this class check, ReadTabConfCommand(DeviceName.SLIM) is never equal to this
        // object even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as ReadSlimTabConfCommand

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
        return "ReadSlimTabConfCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
