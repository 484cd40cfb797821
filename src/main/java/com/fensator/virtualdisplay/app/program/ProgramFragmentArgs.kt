/*
 * Wraps the Device passed to ProgramFragment: instance() stores it in the fragment's arguments and
 * fromBundle reads it back, throwing IllegalArgumentException when the bundle or device is absent.
 */
package com.fensator.virtualdisplay.app.program

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class ProgramFragmentArgs(val device: Device) {

    companion object {
        private const val DEVICE = "device"

        fun fromBundle(argument: Bundle?): ProgramFragmentArgs {
            val device = argument?.getParcelable<Device?>(DEVICE)
                ?: throw IllegalArgumentException("Device must not be null")
            return ProgramFragmentArgs(device)
        }
    }

    /**
     * The literal key below must equal DEVICE, or fromBundle will not find the device.
     */
    fun instance(): ProgramFragment = ProgramFragment().apply {
        arguments = bundleOf(
            "device" to device
        )
    }
}
