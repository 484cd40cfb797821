/*
 * Describes one fixed write request: function byte 0x10, command word 0x00007000 and a two-byte
 * payload 0x06, 0x04 whose length matches numberOfByteToWrite. Equality, hashing and the text form
 * are all built from these fixed values, so any two instances compare equal.
 */
package com.fensator.virtualdisplay.domain.command

class WriteStartFwEFRCommand: WriteCommand() {
    override val numberOfByteToWrite: Int get() = 0x02
    override val function: Byte get() = 0x10

    override val command: Int get() = 0x00007000

    /**
     * The getter builds a new array on each call, which is why equals compares contents rather
     * than references.
     */
    override val byteToWrite: ByteArray get() = byteArrayOf(
        0x06, 0x04
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteStartFwEFRCommand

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
        return "WriteStartFwEFRCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }

}
