/*
 * Describes a fixed write of 0x03 0x00 to address 0x7000 with function 0x10, sent as one frame and
 * acknowledged.
 */
package com.fensator.virtualdisplay.domain.command

class WriteRunWithResetValueCommand : WriteCommand() {
    /**
     * Two bytes fit under the 2048 limit, so buildCommand yields a single pair and numberOfCommand
     * returns 1.
     */
    override val numberOfByteToWrite: Int
        get() = 2
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7000

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x03, 0x00)
    }

    /**
     * An exact class match is required, so this never equals WriteRunCommand despite the same
     * address and length.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteRunWithResetValueCommand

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
        return "WriteRunWithResetValueCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
