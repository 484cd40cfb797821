/*
 * Defines another fixed two-byte write on function 0x10 and command 0x7000 with its own payload.
 * Equality and hash are computed from all four fields, so instances work as map keys or set
 * members.
 */
package com.fensator.virtualdisplay.domain.command.firmware.erase

import com.fensator.virtualdisplay.domain.command.WriteCommand

private const val WRITE_ERASE_TAB_CONF_COMMAND: Int = 0x7000
private const val WRITE_ERASE_TAB_CONF_NUMBER_OF_BYTE_TO_WRITE: Int = 2

class WriteEraseTabConfCommand: WriteCommand() {
    override val numberOfByteToWrite: Int = WRITE_ERASE_TAB_CONF_NUMBER_OF_BYTE_TO_WRITE
    override val function: Byte = 0x10
    override val command: Int = WRITE_ERASE_TAB_CONF_COMMAND
    override val byteToWrite: ByteArray
        get() = byteArrayOf(0x05, 0x03)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals this one even with
        // the same fields.
        if (javaClass != other?.javaClass) return false

        other as WriteEraseTabConfCommand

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
        // The text form leaves out the payload, so it reads the same as the other erase commands
        // apart from the class name.
        return "WriteEraseTabConfCommand(numberOfByteToWrite=$numberOfByteToWrite, function=${function.toInt()}, command=$command)"
    }
}
