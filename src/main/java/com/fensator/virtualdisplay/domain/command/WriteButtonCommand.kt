/*
 * A write with function 0x10 at command 0x6000 carrying a caller-supplied payload. Two instances
 * are equal when the constants match and the payload arrays hold the same bytes. The hash mixes
 * the array content, but toString leaves it out.
 */
package com.fensator.virtualdisplay.domain.command

/**
 * The array is kept by reference, so changing it after construction changes this object's equals
 * and hashCode results.
 */
class WriteButtonCommand(private val _byteToWrite: ByteArray) : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 1
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x6000
    override val byteToWrite: ByteArray
        get() = _byteToWrite

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteButtonCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        // contentEquals compares element by element, so two separate arrays with equal bytes make
        // equal commands.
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
        // The payload bytes are omitted, so two unequal commands can print the same text.
        return "WriteButtonCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
