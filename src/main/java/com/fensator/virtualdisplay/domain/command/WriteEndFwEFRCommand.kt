/*
 * Describes a fixed 2-byte write of 0x07 0x02 to address 0x7000 with function 0x10, the only
 * command here that expects no reply.
 */
package com.fensator.virtualdisplay.domain.command

class WriteEndFwEFRCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 2
    override val function: Byte
        get() = 0x10

    override val command: Int
        get() = 0x7000

    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x07, 0x02)
    }

    /**
     * With NONE, createCommand returns each pair with a null second element, so no acknowledgement
     * frame is built for matching.
     */
    override fun responseExpected(): ResponseExpected {
        return ResponseExpected.NONE
    }

    /**
     * The expected response is not part of equality; only class, length, function, address and
     * payload are compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEndFwEFRCommand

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
        return "WriteEndFwEFRCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
