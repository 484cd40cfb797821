/*
 * Controller models, each tied to the drawable resource for its picture and parcelable for passing
 * between Android components.
 */
package com.fensator.virtualdisplay.domain.model

import android.os.Parcelable

import com.fensator.virtualdisplay.R

import kotlinx.parcelize.Parcelize

@Parcelize
enum class DeviceType(val image: Int): Parcelable {
    UNKNOWN(R.drawable.controller_unknown),
    EM4(R.drawable.controller_em4),
    MEVO(R.drawable.controller_mevo),
    SLIM(R.drawable.controler_slim);
}
