/*
 * Sends a password as a fixed 10-byte write to address 0x7400 with function 0x10, acknowledged as
 * the parent class defines.
 */
package com.fensator.virtualdisplay.domain.command

class WriteLockRemotePasswordCommand(
    private val password: String
) :
    WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 10
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7400

    /**
     * Each character's code is cut to its low 8 bits and stored at its index, and unused trailing
     * bytes stay zero, so "abc" gives three codes then seven zeros. A password longer than 10
     * characters makes the indexing throw.
     */
    override val byteToWrite: ByteArray get() {
        val bytes = ByteArray(10)
        password.forEachIndexed { index, byte ->
            bytes[index] = byte.code.toByte()
        }
        return bytes
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteLockRemotePasswordCommand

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

    /**
     * Only the fixed header values are printed; the password and payload bytes are left out.
     */
    override fun toString(): String {
        return "WriteLockRemotePasswordCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
