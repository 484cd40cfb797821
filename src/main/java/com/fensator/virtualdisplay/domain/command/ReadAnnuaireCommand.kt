/*
 * Supplies ReadCommand with a fixed length, function and address. 0x4000 bytes is 16384, exactly
 * eight frames of 2048, sent at 0x4811A000 through 0x4811D800. Every instance has the same three
 * values, so all instances are equal and share one hash.
 */
package com.fensator.virtualdisplay.domain.command

/**
 * Reads the annuaire zone of the daughter board: 0x4000 bytes with function 0x13 at command
 * 0x4811A000.
 */
class ReadAnnuaireCommand : ReadCommand() {
    override val numberOfByteToRead: Int
        get() = 0x4000
    override val function: Byte
        get() = 0x13
    override val command: Int
        get() = 0x4811A000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadAnnuaireCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        return command == other.command
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    /**
     * Values print in decimal, so command appears as 1209114624 and function as 19.
     */
    override fun toString(): String {
        return "ReadAnnuaireCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
