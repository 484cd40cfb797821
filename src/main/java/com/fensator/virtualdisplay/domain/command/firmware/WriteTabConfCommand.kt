/*
 * Sends a caller-supplied table of bytes with function 0x10 and command word 0x00040000. The
 * declared count is read from the array, so it always matches the payload, and equality compares
 * content.
 */
package com.fensator.virtualdisplay.domain.command.firmware

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteTabConfCommand(private val byteArray: ByteArray) : WriteCommand() {
    /**
     * Derived from the array on each read, e.g. a 12-byte table gives 12 and an empty one gives 0.
     */
    override val numberOfByteToWrite: Int get() = byteArray.size

    override val function: Byte get() = 0x10

    override val command: Int get() = 0x00040000

    /**
     * Returns the constructor's array itself, so later changes to it show up here.
     */
    override val byteToWrite: ByteArray get() = byteArray

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteTabConfCommand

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
        return "WriteTabConfCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
