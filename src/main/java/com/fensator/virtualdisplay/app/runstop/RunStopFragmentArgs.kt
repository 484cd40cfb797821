/*
 * Packs the device into a fragment argument Bundle for RunStopFragment and reads it back.
 * fromBundle throws IllegalArgumentException when the bundle is null or has no device under the
 * key that instance() writes.
 */
package com.fensator.virtualdisplay.app.runstop

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class RunStopFragmentArgs(
    val device: Device) {

    fun instance(): RunStopFragment {
        val bundle = bundleOf(
            DEVICE to device)

        return RunStopFragment().apply { arguments = bundle }
    }

    companion object {
        private const val DEVICE: String = "device"

        fun fromBundle(bundle: Bundle?): RunStopFragmentArgs {
            val device = bundle?.getParcelable<Device>(DEVICE)

            if (device == null) {
                throw IllegalArgumentException("Device must not be null")
            }
            else {
                return RunStopFragmentArgs(
                    device)
            }
        }
    }
}
