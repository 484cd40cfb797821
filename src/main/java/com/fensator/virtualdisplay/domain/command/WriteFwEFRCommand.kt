/*
 * Wraps a caller-supplied byte array as a write to base address 0x08200000 with function 0x10, and
 * the parent splits it into 2048-byte frames at rising addresses.
 */
package com.fensator.virtualdisplay.domain.command

class WriteFwEFRCommand(
    private val _byteToWrite: ByteArray
) : WriteCommand() {
    override val function: Byte
        get() = 0x10
    /**
     * Derived from the array, so the length used for splitting always matches the data.
     */
    override val numberOfByteToWrite: Int
        get() = _byteToWrite.size
    override val command: Int
        get() = 0x08200000
    /**
     * Returns the constructor's array itself, so changes made to it by its holder before
     * buildCommand show up in the frames.
     */
    override val byteToWrite: ByteArray get() {
        return _byteToWrite
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteFwEFRCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteFwEFRCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
