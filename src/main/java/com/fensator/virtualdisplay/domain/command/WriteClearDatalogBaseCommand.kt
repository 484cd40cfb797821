/*
 * A write with function 0x10 at command 0x7000 whose two-byte payload is fixed. Equality and
 * hashing include that payload's content, so every instance is equal to every other.
 */
package com.fensator.virtualdisplay.domain.command

class WriteClearDatalogBaseCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 2
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7000
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x1a, 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteClearDatalogBaseCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        // Both sides hold 0x1a, 0, so this check passes whenever the classes match.
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        // contentHashCode depends only on the two byte values, so the result is the same on every
        // call despite the fresh array.
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteClearDatalogBaseCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
