/*
 * Reads a datalog table offset from bytes 4–7 and a read size from bytes 8–11, both little-endian
 * Ints. It derives the start position offset − sizeToRead and that position rounded up to a
 * multiple of 2048.
 */
package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class PDatalogBaseUtil(
    //datalog table offset
    val offset : Int,
    //data size to be read
    val sizeToRead : Int
) {

    val sizeToReadWithOffset : Int get() {
        return offset - sizeToRead
    }

    val sizeToReadWith2048 : Int get() {
        val offsetModulo = (offset - sizeToRead) % (2048)
        // An exact multiple still gains a full 2048: 4100 gives 4100 + 2044 = 6144, and 4096 gives
        // 4096 + 2048 = 6144.
        return (offset - sizeToRead) + (2048 - offsetModulo)
    }


    companion object {
        fun parse(rawFrame: ByteArray): PDatalogBaseUtil {

            val offset = ByteBuffer.wrap(rawFrame.sliceArray(4..7))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int

            val sizeToRead = ByteBuffer.wrap(rawFrame.sliceArray(8..11))
                .order(ByteOrder.LITTLE_ENDIAN)
                .int

            return PDatalogBaseUtil(offset, sizeToRead)
        }
    }
}
