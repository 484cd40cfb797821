/*
 * Writes a PasswordAttempt to address 0xA000 with function 0x10, with the length chosen from the
 * attempt count.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.domain.model.PasswordAttempt

class WritePasswordAttemptCommand(
    private val passwordAttempt: PasswordAttempt
) : WriteCommand() {
    override val function: Byte
        get() = 0x10
    override val command: Int
        get() = 0xA000
    /**
     * Below 5 attempts only the count is sent, and from 5 on the time follows it; byteToWrite uses
     * the same test, so both agree.
     */
    override val numberOfByteToWrite: Int
        get() = if (passwordAttempt.attempt < 5) 1 else 2

    /**
     * Each value is cut to its low 8 bits by toByte; for example, attempt 3 gives [3] and attempt
     * 6 gives [6, time].
     */
    override val byteToWrite: ByteArray get() {
        return if (passwordAttempt.attempt < 5) byteArrayOf(passwordAttempt.attempt.toByte()) else byteArrayOf(
            passwordAttempt.attempt.toByte(),
            passwordAttempt.time.toByte()
        )
    }

    /**
     * Equality compares the bytes built from passwordAttempt at call time, not the PasswordAttempt
     * object itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WritePasswordAttemptCommand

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
        return "WritePasswordAttemptCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
