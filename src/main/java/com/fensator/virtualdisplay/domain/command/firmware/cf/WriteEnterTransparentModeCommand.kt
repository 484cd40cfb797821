/*
 * Describes a payload-free write with function 0x20 at command 0x0100 that reshapes the base frame
 * list and sets a timeout of 10000 in place of the base value.
 */
package com.fensator.virtualdisplay.domain.command.firmware.cf

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEnterTransparentModeCommand : WriteCommand() {
    /**
     * Keeps only the first pair from the base build and puts its first array in both slots, so the
     * pair's second element is the same array instance as its first; first() throws
     * NoSuchElementException if the base returns an empty list.
     */
    override fun buildCommand(): List<Pair<ByteArray, ByteArray>> {
        val command = super.buildCommand().first()
        return mutableListOf(Pair(command.first, command.first))
    }

    override val function: Byte = 0x20
    override val command = 0x0100
    override val numberOfByteToWrite = 0
    override val byteToWrite: ByteArray
        get() = byteArrayOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteEnterTransparentModeCommand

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

    override val timeoutDuration: Long get() = 10000
}
