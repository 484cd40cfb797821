/*
 * Describes a short fixed read request of 2 bytes with function byte 0x3 and command word 0x5200.
 * Equality requires the same runtime class and the same three values, and the hash folds them
 * together with the multiplier 31.
 */
package com.fensator.virtualdisplay.domain.command

class ReadNumberSpecificFunctionCommand : ReadCommand() {

    override val numberOfByteToRead: Int
        get() = 2

    override val function: Byte
        get() = 0x3

    override val command: Int
        get() = 0x5200

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadNumberSpecificFunctionCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked hash: 2 * 31 + 3 = 65, then 65 * 31 + 0x5200 (20992) = 23007.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadNumberSpecificFunctionCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
