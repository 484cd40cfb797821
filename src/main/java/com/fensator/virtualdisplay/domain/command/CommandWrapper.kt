package com.fensator.virtualdisplay.domain.command

/**
 * One frame of a command: the bytes to send and the acknowledgement expected back, if any.
 */
class CommandWrapper(
    val commandBuilder: CommandBuilder,
    message: ByteArray,
    ackBytes: ByteArray?
) {
    val byteArray: ByteArray = message
    val ackArray: ByteArray? = ackBytes

    override fun toString(): String {
        return "CommandWrapper(commandBuilder=$commandBuilder, byteArray=${String(byteArray)})"
    }
}
