/*
 * Describes a fixed 6-byte read request with function byte 0x3 and command word 0xA000. Equality
 * needs the same runtime class and the same three values, and the hash combines them in that order
 * with the multiplier 31.
 */
package com.fensator.virtualdisplay.domain.command

class ReadPasswordAttemptCommand : ReadCommand() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadPasswordAttemptCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked hash: 6 * 31 + 3 = 189, then 189 * 31 + 0xA000 (40960) = 46819.
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadPasswordAttemptCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }

    override val numberOfByteToRead: Int get() = 0x6
    override val function: Byte get() = 0x3
    override val command: Int get() = 0xA000
}
