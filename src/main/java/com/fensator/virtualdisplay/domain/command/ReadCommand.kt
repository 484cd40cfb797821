package com.fensator.virtualdisplay.domain.command

import java.nio.ByteBuffer

/**
 * Base for reading numberOfByteToRead bytes at a device address. The controller answers each
 * frame with a response carrying the data, so no acknowledgement is expected.
 */
abstract class ReadCommand : CommandBuilder() {
    abstract val numberOfByteToRead: Int
    abstract val function: Byte
    abstract val command: Int

    override fun responseExpected(): ResponseExpected {
        return ResponseExpected.RESPONSE
    }

    /**
     * Reads are split like writes: 5000 bytes give frames for 2048 bytes at command and at
     * command+2048, then 904 bytes at command+4096.
     */
    override fun buildCommand(): List<Pair<ByteArray, ByteArray?>> {
        return (0 until numberOfCommand()).map { i ->
            val length = minOf(PACKET_SIZE, numberOfByteToRead - i * PACKET_SIZE)
            createCommand(length, i * PACKET_SIZE)
        }
    }

    override fun numberOfCommand(): Int {
        val numberOfPacket: Int = numberOfByteToRead / PACKET_SIZE
        val remainder: Int = numberOfByteToRead % PACKET_SIZE

        return when (numberOfPacket) {
            0 -> 1
            else -> if (remainder == 0) numberOfPacket else numberOfPacket + 1
        }
    }

    private fun createCommand(length: Int, offset: Int): Pair<ByteArray, ByteArray?> {
        // F7, function, address (4 bytes, big-endian), length (2 bytes, big-endian), checksum
        val pos: ByteArray = ByteBuffer.allocate(4).putInt(command + offset).array()
        val len: ByteArray = ByteBuffer.allocate(2).putShort(length.toShort()).array()

        val frame: ByteArray = byteArrayOf(0xF7.toByte(), function) + pos + len
        val cmd: ByteArray = frame + calculateCheckSum(frame)

        return Pair(byteArrayOf(0x3A) + convertAsciiToHex(cmd) + byteArrayOf(0x0D, 0x0A), null)
    }

    companion object {
        const val PACKET_SIZE = 2048
    }
}
