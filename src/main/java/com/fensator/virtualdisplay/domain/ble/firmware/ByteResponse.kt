/*
 * Contract for turning a raw response frame into a typed value.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

interface ByteResponse<T : Any> {

    fun parse(rawFrame: ByteArray): T
}
