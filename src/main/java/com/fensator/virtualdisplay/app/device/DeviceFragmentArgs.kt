/*
 * Packs the Device into a new DeviceFragment's arguments Bundle and unpacks it again, both under
 * the key device.
 */
package com.fensator.virtualdisplay.app.device

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class DeviceFragmentArgs(val device: Device) {
    fun instance(): DeviceFragment {
        return DeviceFragment().apply {
            arguments = bundleOf(DEVICE to this@DeviceFragmentArgs.device)
        }
    }

    companion object {
        private const val DEVICE = "device"

        fun fromBundle(argument: Bundle?): DeviceFragmentArgs {
            val device = argument?.getParcelable<Device>(DEVICE)
            // A null Bundle and a Bundle without the device both end here with
            // IllegalArgumentException, so a DeviceFragmentArgs never exists without a device.
            if (device == null) {
                throw IllegalArgumentException("Device must not be null")
            }
            return DeviceFragmentArgs(device)
        }
    }
}
