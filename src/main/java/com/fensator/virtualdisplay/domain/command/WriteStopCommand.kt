/*
 * Describes a fixed write request with the same function byte and command word as the start
 * request but with the payload 0x01, 0x00, so every instance is equal to every other.
 */
package com.fensator.virtualdisplay.domain.command

class WriteStopCommand: WriteCommand() {
    override val numberOfByteToWrite: Int get() = 0x02
    override val function: Byte get() = 0x10
    override val command: Int get() = 0x00007000
    override val byteToWrite: ByteArray get() = byteArrayOf(0x01, 0x00)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteStopCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    /**
     * Folds count, function, command and payload contents with factor 31, e.g. a count of 2 gives
     * 31*2+16 = 78, then 31*78+0x7000 = 31090, before the payload hash is added.
     */
    override fun hashCode(): Int {
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteRunCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
