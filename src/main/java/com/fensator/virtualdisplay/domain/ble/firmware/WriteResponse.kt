/*
 * Empty response type whose companion parser ignores the frame bytes.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

class WriteResponse {
    companion object : ByteResponse<WriteResponse> {
        override fun parse(rawFrame: ByteArray) = WriteResponse()
    }
}
