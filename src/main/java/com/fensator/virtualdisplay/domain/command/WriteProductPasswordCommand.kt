/*
 * Sends a product password as a fixed 10-byte write to address 0x7200 with function 0x10, framed
 * like WriteLockRemotePasswordCommand but at its own address.
 */
package com.fensator.virtualdisplay.domain.command

class WriteProductPasswordCommand(
    private val password: String
) :
    WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 10
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0x7200

    override val byteToWrite: ByteArray get() {
        val bytes = ByteArray(10)
        // Character codes go in by index with only their low 8 bits kept, zero-filled to 10 bytes,
        // and more than 10 characters overflow the buffer and throw.
        password.forEachIndexed { index, byte -> bytes[index] = byte.code.toByte() }

        return bytes
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // Two instances are equal when their passwords encode to the same 10 bytes, so a password
        // and the same one followed by NUL characters compare equal.
        other as WriteProductPasswordCommand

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
        return "WriteProductPasswordCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
