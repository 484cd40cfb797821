/*
 * Wraps a device list as one JSON object with a list field.
 */
package com.fensator.virtualdisplay.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Devices(
    val list: List<Device>
)
