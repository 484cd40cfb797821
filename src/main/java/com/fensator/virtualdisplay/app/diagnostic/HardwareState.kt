/*
 * Holds an immutable snapshot of a controller's hardware details. A Moshi-generated adapter can
 * build it from JSON, and it can be passed between screens as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order and types, because a parcel stores values by
 * position with no names.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HardwareState(
    val controllerType: String,
    val hardwareVersion: String,
    val bootVersion: String,
    val bootLoaderVersion: String,
    val firmwareVersion: String,
    val digitalInput: Int,
    val analogInput: Int,
    val digitalOutput: Int,
    val analogOutput: Int,
    val programmingType: String,
    val isRunning: Boolean,
    val errorCode: Int
): Parcelable, DiagnosticFragmentState {

    override fun describeContents(): Int {
        return 0
    }

    @SuppressLint("ParcelClassLoader")
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(controllerType)
        out.writeString(hardwareVersion)
        out.writeString(bootVersion)
        out.writeString(bootLoaderVersion)
        out.writeString(firmwareVersion)
        out.writeInt(digitalInput)
        out.writeInt(analogInput)
        out.writeInt(digitalOutput)
        out.writeInt(analogOutput)
        out.writeString(programmingType)
        // Parcel has no boolean write here, so the flag is stored as 1 or 0. createFromParcel
        // treats any nonzero value as true.
        out.writeInt(if (isRunning) 1 else 0)
        out.writeInt(errorCode)
    }

    companion object CREATOR : Parcelable.Creator<HardwareState> {
        @SuppressLint("ParcelClassLoader")
        override fun createFromParcel(parcel: Parcel): HardwareState {
            // The reads follow the exact order of writeToParcel. Each readString()!! throws if
            // that slot holds null or the parcel's layout does not match.
            return HardwareState(
                controllerType = parcel.readString()!!,
                hardwareVersion = parcel.readString()!!,
                bootVersion = parcel.readString()!!,
                bootLoaderVersion = parcel.readString()!!,
                firmwareVersion = parcel.readString()!!,
                digitalInput = parcel.readInt(),
                analogInput = parcel.readInt(),
                digitalOutput = parcel.readInt(),
                analogOutput = parcel.readInt(),
                programmingType = parcel.readString()!!,
                isRunning = parcel.readInt() != 0,
                errorCode = parcel.readInt())
        }

        /**
         * The returned array is all nulls. The Parcelable framework uses it when unparcelling
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<HardwareState?> {
            return arrayOfNulls<HardwareState>(size)
        }
    }
}
