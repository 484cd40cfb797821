package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Password state of the controller, read at 0x7300 (13 bytes for the product password, 9 for the
 * remote password; both start with the same 6 bytes):
 * byte 0 lock state (0 unlocked, 1 locked, 2 partially locked), byte 1 the password attempts still
 * allowed, bytes 2..5 the seconds left before a new attempt is allowed, little-endian.
 */
data class ProductPasswordStatus(
    val lockState: Int,
    val passwordAttempt: Int,
    val tempoPassword: Long
) {
    val isDeviceLocked: Boolean
        get() = lockState == LOCKED

    val isDevicePartiallyLocked: Boolean
        get() = lockState == PARTIALLY_LOCKED

    companion object {
        const val UNLOCKED = 0
        const val LOCKED = 1
        const val PARTIALLY_LOCKED = 2

        /**
         * Needs at least 6 bytes; a shorter frame throws IndexOutOfBoundsException.
         */
        fun parse(rawFrame: ByteArray): ProductPasswordStatus {
            val tempo = ByteBuffer.wrap(rawFrame.sliceArray(2..5))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int
            return ProductPasswordStatus(
                rawFrame[0].toInt() and 0xFF,
                rawFrame[1].toInt() and 0xFF,
                tempo.toLong() and 0xFFFFFFFFL
            )
        }
    }
}
