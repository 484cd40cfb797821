/*
 * Describes one fixed write: the two bytes 0x14 0x00 sent to address 0x7000 with function 0x10,
 * answered by an acknowledgement because responseExpected is inherited.
 */
package com.fensator.virtualdisplay.domain.command

class WriteConnectionCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 2
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7000

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x14, 0x00)
    }

    /**
     * Equal only to another WriteConnectionCommand, and all compared values are constants, so any
     * two instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteConnectionCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    /**
     * Combines the same values that equals compares, hashing the payload by content so that equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteConnectionCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
