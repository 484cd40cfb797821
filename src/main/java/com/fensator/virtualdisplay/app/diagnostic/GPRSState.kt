/*
 * Carries the GPRS diagnostic values. It is Parcelable so it can travel in fragment arguments, and
 * it can be read from JSON through Moshi.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class GPRSState(
    val operator: String,
    val MSISDN: String,
    val signalStrength: Int,
    val IMEI: String,

    ) : Parcelable, DiagnosticFragmentState
