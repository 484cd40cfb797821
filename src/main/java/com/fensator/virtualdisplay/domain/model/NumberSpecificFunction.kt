package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer

data class NumberSpecificFunction(
    //storage position (I2C) or close the error message
    //(serial link): v = 1: ok; v< 0: Not ok; v = error
    val data : Short
) {

    companion object {
        fun parse(rawFrame: ByteArray): NumberSpecificFunction {
            val byteBuffer = ByteBuffer.wrap(rawFrame)
            // ByteBuffer defaults to big-endian, unlike the little-endian reads elsewhere. Fewer
            // than 2 bytes throws.
            val data = byteBuffer.short
            return NumberSpecificFunction(data)
        }
    }
}
