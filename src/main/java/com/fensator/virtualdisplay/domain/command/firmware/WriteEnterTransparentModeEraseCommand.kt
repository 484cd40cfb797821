/*
 * Describes a payload-free request with function 0x20 and command word 0x47000000, and reshapes
 * the frames built by the base class. Only the first pair produced by WriteCommand.buildCommand is
 * kept, and its second element is set to the same array as its first. Equality looks only at fixed
 * values, so all instances are equal.
 */
package com.fensator.virtualdisplay.domain.command.firmware

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEnterTransparentModeEraseCommand() : WriteCommand() {
    override val numberOfByteToWrite: Int get() = 0

    override val function: Byte get() = 0x20.toByte()

    override val command: Int get() = 0x47000000.toInt()

    override val byteToWrite: ByteArray get() = byteArrayOf()

    override fun buildCommand(): List<Pair<ByteArray, ByteArray?>> {
        // Indexing 0 throws if the base implementation returns an empty list, and any pairs after
        // the first are dropped.
        val pair = super.buildCommand()[0]

        return mutableListOf(pair.copy(second = pair.first))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEnterTransparentModeEraseCommand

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
        return "WriteEnterTransparentModeEraseCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }


}
