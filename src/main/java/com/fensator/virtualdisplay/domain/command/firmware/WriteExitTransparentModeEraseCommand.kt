/*
 * Describes a payload-free request with function 0x20 and command word 0x47000001 whose built
 * frame is paired with one of two second elements. The constructor flag, false by default, chooses
 * between the frame's own array and CommandBuilder.ERROR_WRITE_COMMAND. The flag takes no part in
 * equals, hashCode or toString, so instances built with either setting compare equal.
 */
package com.fensator.virtualdisplay.domain.command.firmware

import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteExitTransparentModeEraseCommand(private val errorCommandExpected:Boolean = false) : WriteCommand() {
    override val numberOfByteToWrite: Int get() = 0x00000000

    override val function: Byte get() = 0x20.toByte()

    override val command: Int get() = 0x47000001.toInt()

    override val byteToWrite: ByteArray get() = byteArrayOf()

    override fun buildCommand(): List<Pair<ByteArray, ByteArray?>> {
        // Only the first pair from the base builder is used, and an empty list would make this
        // index throw.
        val pair = super.buildCommand()[0]

        // When true, the second element becomes the error constant instead of the same array as
        // the first.
        if (errorCommandExpected)
            return mutableListOf(pair.copy(second = CommandBuilder.ERROR_WRITE_COMMAND))
        else
            return mutableListOf(pair.copy(second = pair.first))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteExitTransparentModeEraseCommand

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
        return "WriteExitTransparentModeEraseCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
