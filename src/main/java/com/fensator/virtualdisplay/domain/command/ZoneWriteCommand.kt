/*
 * Carries a write request whose count, function byte, command word and payload all come from the
 * caller, unlike the fixed command classes beside it. Two instances are equal when the three
 * numbers match and the payload arrays hold the same bytes.
 */
package com.fensator.virtualdisplay.domain.command

class ZoneWriteCommand(
    private val _numberOfByteToWrite: Int,
    private val _function: Byte,
    private val _command: Int, private
    val _byteToWrite: ByteArray
) : WriteCommand() {
    /**
     * The count is taken as given, and nothing here checks it against the payload's size.
     */
    override val numberOfByteToWrite: Int get() = _numberOfByteToWrite
    override val function: Byte get() = _function
    override val command: Int get() = _command
    override val byteToWrite: ByteArray get() = _byteToWrite

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ZoneWriteCommand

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
        return "ZoneWriteCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
