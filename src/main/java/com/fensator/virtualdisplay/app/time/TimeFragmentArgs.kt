/*
 * Carries the Device a time fragment needs: instance stores it in the fragment's arguments, and
 * fromBundle reads it back under the same key.
 */
package com.fensator.virtualdisplay.app.time

import android.os.Bundle

import androidx.core.os.bundleOf

import com.fensator.virtualdisplay.domain.model.Device

class TimeFragmentArgs(val device: Device) {

    @Suppress("DEPRECATION")
    companion object {
        private const val DEVICE = "device"

        fun fromBundle(argument: Bundle?): TimeFragmentArgs {
            // A null bundle or a missing entry throws.
            val parcelable = argument?.getParcelable<Device>(DEVICE)
                ?: throw IllegalArgumentException("Device must not be null")

            return TimeFragmentArgs(
                device = parcelable
            )
        }
    }

    fun instance(): FensatorTimeFragment = FensatorTimeFragment().apply {
        arguments = bundleOf(
            DEVICE to device
        )
    }
}
