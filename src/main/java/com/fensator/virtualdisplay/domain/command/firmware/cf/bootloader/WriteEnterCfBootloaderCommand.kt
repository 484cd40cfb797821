/*
 * Describes a fixed two-byte write, 0x06 then 0x07, to command 0x00007000 with function 0x20, and
 * is the only command among these that overrides timeoutDuration. Since nothing varies between
 * instances, every instance equals every other.
 */
package com.fensator.virtualdisplay.domain.command.firmware.cf.bootloader

import com.fensator.virtualdisplay.domain.command.WriteCommand

class WriteEnterCfBootloaderCommand : WriteCommand() {

    /**
     * Builds a fresh array on each read, so a caller that alters the result cannot change what
     * later reads return.
     */
    override val byteToWrite: ByteArray get() {
        return byteArrayOf(0x06.toByte(), 0x07.toByte())
    }

    override val numberOfByteToWrite: Int get() = 2

    override val command: Int get() = 0x00007000

    override val function: Byte get() = 0x20

    override val timeoutDuration: Long get() = 10000L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WriteEnterCfBootloaderCommand
        if (numberOfByteToWrite != other.numberOfByteToWrite) return false
        if (function != other.function) return false
        if (command != other.command) return false
        return byteToWrite.contentEquals(other.byteToWrite)
    }

    override fun hashCode(): Int {
        // Example: the hash starts at 2, becomes 31*2+32 = 94, then 31*94+0x7000 = 31586, before
        // the content hash is folded in.
        var result = numberOfByteToWrite
        result = 31 * result + function
        result = 31 * result + command
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteEnterCfBootloaderCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
