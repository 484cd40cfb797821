/*
 * Describes a fixed 4-byte write to address 0x7000 with function 0x10, acknowledged as the parent
 * class defines.
 */
package com.fensator.virtualdisplay.domain.command

class WriteConnectionTimeoutCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 4
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7000

    /**
     * Starts with the same two bytes as WriteConnectionCommand and adds 0x00 0x3C, so
     * numberOfByteToWrite must stay 4 to match.
     */
    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x14, 0x00, 0x00, 0x3C)
    }

    /**
     * The class must match exactly, so this never equals a WriteConnectionCommand even though both
     * target 0x7000.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteConnectionTimeoutCommand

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
        return "WriteConnectionTimeoutCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
