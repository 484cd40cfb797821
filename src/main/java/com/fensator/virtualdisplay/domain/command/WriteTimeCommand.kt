/*
 * Wraps a caller-supplied payload in a write request with function 0x10 and command word
 * 0x00001000, declaring a fixed count of seven bytes. Equality and hashing compare the payload by
 * content.
 */
package com.fensator.virtualdisplay.domain.command

class WriteTimeCommand(private val _byteToWrite: ByteArray) : WriteCommand() {
    /**
     * Stays 7 whatever the length of the array given to the constructor.
     */
    override val numberOfByteToWrite: Int get() = 0x07

    override val function: Byte get() = 0x10

    override val command: Int get() =0x00001000

    /**
     * Returns the constructor's array itself, so changing that array later also changes what
     * equals and hashCode return.
     */
    override val byteToWrite: ByteArray get() = _byteToWrite

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteTimeCommand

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
        return "WriteTimeCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }

}
