/*
 * Describes a fixed write of 0x02 0x00 to address 0x7000 with function 0x10, framed once and
 * acknowledged.
 */
package com.fensator.virtualdisplay.domain.command

class WriteRunCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 2
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7000

    /**
     * Only this payload differs from WriteRunWithResetValueCommand, which sends 0x03 0x00 to the
     * same address with the same length.
     */
    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x02, 0x00)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteRunCommand

        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        if (!byteToWrite.contentEquals(other.byteToWrite)) return false

        return true
    }

    /**
     * Folds in length, function, address and payload content, each multiplied through by 31,
     * matching the fields equals compares.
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
