/*
 * Holds an Ethernet configuration record that Moshi can read from JSON and that can be passed
 * through an Android Parcel. A Parcel stores values without field names, so writeToParcel and
 * createFromParcel must use the same field order.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EthState(
    val plcLabel: String,
    val ipDynamicMode: Boolean,
    val ipAddress: String,
    val subNetworkMask: String,
    val gatewayAddress: String,
    val timeoutServer: Int,
    val reservedAddress: String
) : Parcelable, DiagnosticFragmentState {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(plcLabel)
            // ipDynamicMode is stored as 1 or 0, and createFromParcel treats any non-zero int as
            // true.
            writeInt(if (ipDynamicMode) 1 else 0)
            writeString(ipAddress)
            writeString(subNetworkMask)
            writeString(gatewayAddress)
            writeInt(timeoutServer)
            writeString(reservedAddress)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EthState> {
        override fun createFromParcel(parcel: Parcel): EthState = with(parcel) {
            // Reads the fields in the exact order they were written, and the !! on each string
            // throws if a null string was written.
            EthState(
                readString()!!,
                readInt() != 0,
                readString()!!,
                readString()!!,
                readString()!!,
                readInt(),
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<EthState?> {
            return arrayOfNulls(size)
        }
    }
}
