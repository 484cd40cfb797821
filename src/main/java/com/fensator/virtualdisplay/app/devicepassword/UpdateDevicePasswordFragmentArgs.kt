/*
 * Carries the Device for UpdateDevicePasswordFragment: instance() builds the fragment with the
 * device stored under one argument key, and fromBundle reads it back.
 */
package com.fensator.virtualdisplay.app.devicepassword

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class UpdateDevicePasswordFragmentArgs(val device: Device) {

    companion object {
        private const val DEVICE = "device"

        /**
         * A null bundle or a missing device both throw.
         */
        fun fromBundle(bundle: Bundle?): UpdateDevicePasswordFragmentArgs = bundle?.getParcelable<Device?>(DEVICE)?.let {
            UpdateDevicePasswordFragmentArgs(it)
        } ?: throw IllegalArgumentException("Device must not be null")
    }

    fun instance() = UpdateDevicePasswordFragment().apply {
        arguments = bundleOf(DEVICE to device)
    }
}
