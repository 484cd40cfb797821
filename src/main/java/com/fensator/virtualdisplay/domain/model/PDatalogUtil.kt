/*
 * Decodes three file offsets and a read size as four consecutive little-endian Ints from bytes
 * 0–15 of a frame. sliceArray throws if the frame is shorter than 16 bytes. It also rounds the
 * size up to a 2048 boundary.
 */
package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class PDatalogUtil(
    val offsetFirstFile : Int,
    val offsetSecondFile : Int,
    val offsetThirdFile : Int,
    val sizeToRead : Int
) {

    val sizeToReadWith2048 : Int get() {
        val offsetModulo = sizeToRead % (2048)
        // Always moves to the next multiple above: 3000 becomes 3000 + 1096 = 4096, and 2048
        // becomes 4096.
        return sizeToRead + (2048 - offsetModulo)
    }

    companion object {
        fun parse(rawFrame: ByteArray): PDatalogUtil {

            val offsetFirstFile = ByteBuffer.wrap(rawFrame.sliceArray(0..3))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int

            val offsetSecondFile = ByteBuffer.wrap(rawFrame.sliceArray(4..7))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int

            val offsetThirdFile = ByteBuffer.wrap(rawFrame.sliceArray(8..11))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int

            val sizeToRead = ByteBuffer.wrap(rawFrame.sliceArray(12..15))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int

            return PDatalogUtil(offsetFirstFile, offsetSecondFile, offsetThirdFile, sizeToRead)
        }
    }
}
