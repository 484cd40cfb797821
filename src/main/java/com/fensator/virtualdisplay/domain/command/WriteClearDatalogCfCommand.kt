/*
 * A write with function 0x20 at a packed command value and an empty payload whose buildCommand
 * keeps only the first outgoing frame from the base class and pairs it with a fixed expected
 * reply. Equality and hashing cover the constants and the empty payload, so all instances are
 * equal. The reply bytes are not part of equals, hashCode or toString.
 */
package com.fensator.virtualdisplay.domain.command

class WriteClearDatalogCfCommand : WriteCommand() {
    override val numberOfByteToWrite: Int
        get() = 0
    override val function: Byte
        get() = 0x20
    /**
     * 0x4700000E is 1191182350, below Int.MAX_VALUE, so it fits without sign wrap.
     */
    override val command: Int
        get() = 0x4700000E
    override val byteToWrite: ByteArray
        get() = byteArrayOf()

    // Fixed acknowledgement frame expected from the device
    private val bytesAck = byteArrayOf(
        ':'.toByte(),
        'F'.toByte(),
        '7'.toByte(),
        '2'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        'E'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        '0'.toByte(),
        'D'.toByte(),
        'B'.toByte(),
        13.toByte(),
        10.toByte()
    )

    /**
     * Any further frames and the base class's second element are dropped; the caller gets one pair
     * whose reply is always bytesAck.
     */
    override fun buildCommand(): List<Pair<ByteArray, ByteArray?>> {
        // command[0] throws IndexOutOfBoundsException if the base class ever returns an empty
        // list.
        val command = super.buildCommand()
        return mutableListOf(
            Pair(command[0].first, bytesAck),
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WriteClearDatalogCfCommand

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
        // An empty array's contentHashCode is 1, so this term is constant.
        result = 31 * result + byteToWrite.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WriteClearDatalogCfCommand(numberOfByteToWrite=$numberOfByteToWrite, function=$function, command=$command)"
    }
}
