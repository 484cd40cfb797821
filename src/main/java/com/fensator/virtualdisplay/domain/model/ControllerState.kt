/*
 * Decodes a controller state word from a raw frame and reports its lowest bit as the running flag.
 */
package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer

data class ControllerState(val data: Int) {

    val isRunning: Boolean get() {
        return (data and RUN) == 1
    }

    companion object{
        //ControllerState bits
        private const val RUN = 0x1

        fun parse(rawFrame: ByteArray): ControllerState{
            return ByteBuffer.wrap(rawFrame).run{
                // Reads the first four bytes big-endian; shorter frames throw.
                ControllerState(int)
            }
        }
    }
}
