package com.fensator.virtualdisplay.app.diagnostic

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The Application tab: the program's identity and settings, and each zone's used size against its
 * maximum. A controller without a program knows only the maxima; the other values are then null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ApplicationState(
    val projectName: String? = null,
    val projectVersion: String? = null,
    val developerName: String? = null,
    val lockIHM: Boolean? = null,
    val hasWatchDogEnabled: Boolean? = null,
    val cycle: Int? = null,
    val passwordProtected: Boolean? = null,
    val checksum: String? = null,
    val parameterZone: Int? = null,
    val maxParameterZone: Int,
    val digitalZone: Int? = null,
    val maxDigitalZone: Int,
    val otherZone: Int? = null,
    val maxOtherZone: Int,
    val programZone: Int? = null,
    val maxProgramZone: Int,
    val slotZone: Int? = null,
    val maxSlotZone: Int,
    val fensatorSoft: String? = null
) : Parcelable, DiagnosticFragmentState
