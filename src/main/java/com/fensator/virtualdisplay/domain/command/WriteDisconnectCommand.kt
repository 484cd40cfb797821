/*
 * Describes a fixed 2-byte write to address 0x7000 with function 0x10, sent as a single frame that
 * waits for an acknowledgement.
 */
package com.fensator.virtualdisplay.domain.command

class WriteDisconnectCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 2
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7000

    /**
     * A fresh array is built on each access, so a caller changing the returned bytes does not
     * alter later frames.
     */
    override val byteToWrite: ByteArray get() {
        return byteArrayOf(21, 0x00) // 0x1500
    }

    /**
     * Compares by class and content, and the javaClass check keeps it apart from the other
     * commands aimed at 0x7000.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteDisconnectCommand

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
        return "WriteDisconnectCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
