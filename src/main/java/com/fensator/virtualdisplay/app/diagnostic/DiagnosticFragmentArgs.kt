/*
 * Carries the device into DiagnosticFragment through its argument bundle and reads it back under
 * the same key.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class DiagnosticFragmentArgs(
    val device: Device
) {
    companion object {
        private const val DEVICE = "device"

        /**
         * Returns only when the bundle exists and holds a device. A null bundle or a missing key
         * throws.
         */
        fun fromBundle(argument: Bundle?): DiagnosticFragmentArgs {
            argument?.getParcelable<Device>(DEVICE)?.let {
                return DiagnosticFragmentArgs(it)
            }

            throw IllegalArgumentException("Device must not be null")
        }
    }

    fun instance() = DiagnosticFragment().apply {
        arguments = bundleOf(DEVICE to device)
    }
}
