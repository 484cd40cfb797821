/*
 * Describes a found controller by MAC address, name and type, and can be parcelled and serialised
 * with Moshi. @Transient keeps rssi out of JSON, so it falls back to 0 when read back.
 */
package com.fensator.virtualdisplay.domain.model

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Device(
    val macAddress: String,
    val deviceName: String,
    val deviceType: DeviceType,
    @Transient
    val rssi: Int = 0
) : Parcelable {

    @IgnoredOnParcel
    val macAndRSSI : String = "$macAddress - RSSI: $rssi"

    fun formatWithNewRssi(rssi: Int) = "$macAddress - RSSI: $rssi"
}
