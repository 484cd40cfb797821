/*
 * Turns a payload into framed write requests: buildCommand cuts byteToWrite into pieces of at most
 * 2048 bytes, and createCommand frames each piece and pairs it with the header-only frame expected
 * back as acknowledgement. Subclasses supply only the four abstract values, and numberOfCommand
 * must give the same count of pairs that buildCommand returns.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.toByteArray
import java.nio.ByteBuffer

abstract class WriteCommand : CommandBuilder() {
    /**
     * Payload length used for the split and the length field, while the single-packet case sends
     * all of byteToWrite.
     */
    abstract val numberOfByteToWrite: Int
    abstract val function: Byte
    abstract val command: Int
    abstract val byteToWrite: ByteArray

    override fun responseExpected(): ResponseExpected {
        return ResponseExpected.ACK
    }

    override fun buildCommand(): List<Pair<ByteArray, ByteArray?>> {
        // The payload is sent in packets of at most 2048 bytes
        val numberOfPacket: Int = numberOfByteToWrite / 2048
        val remainder: Int = numberOfByteToWrite % 2048

        val commandList: MutableList<Pair<ByteArray, ByteArray?>> = mutableListOf()

        // Under 2048 bytes, including zero, one frame carries the whole payload at offset 0.
        if (numberOfPacket == 0) {
            commandList.add(
                createCommand(numberOfByteToWrite, byteToWrite)
            )
        } else {
            // For example, 5000 bytes gives full packets at offsets 0 and 2048, then a 904-byte
            // remainder at 4096, so three frames in all.
            for (i in 0 until numberOfPacket) {
                commandList.add(
                    createCommand(
                        2048,
                        byteToWrite.sliceArray(i * 2048..<(i + 1) * 2048),
                        i * 2048
                    )
                )
            }
            if (remainder != 0) {
                commandList.add(
                    createCommand(
                        remainder,
                        byteToWrite.sliceArray(numberOfPacket * 2048..<byteToWrite.size),
                        numberOfPacket * 2048
                    )
                )
            }
        }

        return commandList
    }

    /**
     * Mirrors the split in buildCommand: 4096 bytes gives 2, 5000 gives 3 and 0 gives 1.
     */
    override fun numberOfCommand(): Int {
        val numberOfPacket: Int = numberOfByteToWrite / 2048
        val remainder: Int = numberOfByteToWrite % 2048

        return when (numberOfPacket) {
            0 -> 1
            else -> if (remainder == 0) numberOfPacket else numberOfPacket + 1
        }
    }

    private fun createCommand(
        payloadLength: Int,
        byteToSend: ByteArray,
        offset: Int = 0
    ): Pair<ByteArray, ByteArray?> {
        // The address is the base command plus the packet offset, written big-endian; for example,
        // 0x08200000 + 2048 = 0x08200800.
        val position: ByteBuffer = ByteBuffer.allocate(4).putInt(command + offset)

        val pos: ByteArray = position.array()
        val len: ByteArray = toByteArray(payloadLength).sliceArray(2..3)

        // Frame expected back as acknowledgement
        val commandAck: ByteArray =
            byteArrayOf(0xF7.toByte()) + byteArrayOf(function) + pos + len
        val req: ByteArray = commandAck + calculateCheckSum(commandAck)
        val reqByteArray: ByteArray =
            byteArrayOf(0x3A) + convertAsciiToHex(req) + byteArrayOf(
                    0x0D,
                    0x0A
                )

        // Frame layout is 0xF7, function, 4-byte address, 2-byte length and data, then a checksum
        // over all of these, passed through convertAsciiToHex and wrapped between 0x3A and CR LF.
        val command: ByteArray =
            byteArrayOf(0xF7.toByte()) + byteArrayOf(function) + pos + len + byteToSend
        val checkSum: Byte = calculateCheckSum(command)
        val cmd: ByteArray = command + checkSum
        val commandToSend: ByteArray = convertAsciiToHex(cmd)

        val data: ByteArray =
            byteArrayOf(0x3A) + commandToSend + byteArrayOf(0x0D, 0x0A)

        // With NONE the caller gets no acknowledgement frame to match against.
        return if (responseExpected() != ResponseExpected.NONE) {
            Pair(
                data,
                reqByteArray
            )
        } else {
            Pair(data, null)
        }
    }
}
