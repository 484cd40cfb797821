/*
 * Stores a hardware diagnostic state and the device type in a HardwareFragment's argument bundle,
 * and reads them back under matching keys.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.DeviceType

class DiagnosticHardwareFragmentArgs(
    val state: HardwareState,
    val deviceType: DeviceType
) {
    companion object {
        private const val DEVICE_TYPE = "deviceType"
        private const val STATE = "state"

        fun fromBundle(argument: Bundle?): DiagnosticHardwareFragmentArgs {
            // The state is required. A missing device type falls back to DeviceType.UNKNOWN, so a
            // bundle holding only the state yields UNKNOWN instead of throwing.
            argument?.getParcelable<HardwareState>(STATE)?.let { hardware ->
                val deviceType = argument.getParcelable<DeviceType>(DEVICE_TYPE) ?: DeviceType.UNKNOWN
                return DiagnosticHardwareFragmentArgs(hardware, deviceType)
            }

            throw IllegalArgumentException("HardwareStateRead must not be null")
        }
    }

    fun instance() = HardwareFragment().apply {
        arguments = bundleOf(STATE to state, DEVICE_TYPE to deviceType)
    }
}
