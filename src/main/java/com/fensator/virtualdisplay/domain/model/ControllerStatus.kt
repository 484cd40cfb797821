/*
 * Decodes a status word from a raw frame. Its low 24 bits form the error code, and one exact word
 * value marks the internal default.
 */
package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer

data class ControllerStatus(val data: Int) {

    val errorCode: Int get() {
        // For example, 0x400001F7 gives 0x1F7.
        return data and MASK_ERROR_CODE
    }

    val isInternalDefault: Boolean get() {
        return data == DC66_DEF_INTERNAL
    }

    companion object{
        private const val DC66_DEF_INTERNAL = 0x400001F7
        private const val MASK_ERROR_CODE = 0xFFFFFF

        fun parse(rawFrame: ByteArray): ControllerStatus{
            return ByteBuffer.wrap(rawFrame).run{
                ControllerStatus(int)
            }
        }
    }
}
