/*
 * Describes a payload-free request with function 0x20 and command word 0x47000008. It overrides
 * the base timeout and always pairs its first built frame with CommandBuilder.ERROR_WRITE_COMMAND.
 * Like the other fixed commands, every instance equals every other because all compared values are
 * constants.
 */
package com.fensator.virtualdisplay.domain.command.firmware

import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteUnknownCommand() : WriteCommand() {
    override val numberOfByteToWrite: Int get() = 0

    override val function: Byte get() = 0x20.toByte()//X'20'

    override val command: Int get() = 0x47000008.toInt()

    override val byteToWrite: ByteArray get() = byteArrayOf()

    /**
     * Replaces the base class's timeout value with 10000 for this request alone.
     */
    override val timeoutDuration: Long
        get() = 10000

    override fun buildCommand(): List<Pair<ByteArray, ByteArray?>> {
        // Indexing 0 fails on an empty list from the base builder. Any later pairs are discarded,
        // and the error constant is attached whatever the frame holds.
        val pair = super.buildCommand()[0]

        return mutableListOf(pair.copy(second = CommandBuilder.ERROR_WRITE_COMMAND))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteUnknownCommand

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
        return "WriteEnterTransparentModeCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
