/*
 * Carries a Device into a WriteFirmwareFragment through its arguments Bundle: instance() stores it
 * under one key and fromBundle() reads it back under the same key.
 */
package com.fensator.virtualdisplay.app.firmware

import android.os.Bundle

import androidx.core.os.bundleOf

import com.fensator.virtualdisplay.domain.model.Device

class WriteFirmwareFragmentArgs(val device: Device) {
    companion object {
        private const val DEVICE = "device"
        fun fromBundle(bundle: Bundle?): WriteFirmwareFragmentArgs {
            if(bundle != null) {
                val device = bundle.getParcelable<Device>(DEVICE)
                if(device != null) {
                    return WriteFirmwareFragmentArgs(device)
                }
            }
            // A null bundle and a bundle with no Device under the key both end here.
            throw IllegalArgumentException("Device must not be null")
        }
    }

    fun instance() : WriteFirmwareFragment {
        return WriteFirmwareFragment().apply {
            arguments = bundleOf(DEVICE to device)
        }
    }
}
