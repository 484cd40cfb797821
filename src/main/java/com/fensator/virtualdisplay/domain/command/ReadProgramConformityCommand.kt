/*
 * A fixed read request with function 0x3, command 0x5700 and a one-byte length, given value
 * equality so any two instances compare equal and hash alike.
 */
package com.fensator.virtualdisplay.domain.command

class ReadProgramConformityCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 1
    override val function: Byte
        get() = 0x3
    override val command: Int
        get() = 0x5700

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadProgramConformityCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        return command == other.command
    }

    override fun hashCode(): Int {
        // This mixes the three fields with the usual 31 multiplier, so here 1 becomes 31·1+3 = 34,
        // then 31·34 + 22272 (0x5700) = 23326 for every instance.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadProgramConformityCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
