/*
 * Carries the device and folder URI into ReadProgramFragment through its arguments bundle.
 * instance() writes them, and fromBundle reads them back when the fragment starts.
 */
package com.fensator.virtualdisplay.app.program.read

import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf

import com.fensator.virtualdisplay.domain.model.Device

class ReadProgramFragmentArgs(val device: Device, val uri: Uri) {

    fun instance(): ReadProgramFragment {
        // The URI is stored as a string and parsed back in fromBundle.
        val args = bundleOf(DEVICE to device, URI to uri.toString())
        return ReadProgramFragment().apply {
            arguments = args
        }
    }


    companion object {
        private const val DEVICE = "device"
        private const val URI = "uri"

        /**
         * Throws IllegalArgumentException when the bundle is null or either entry is missing,
         * checking the device first.
         */
        fun fromBundle(argument: Bundle?): ReadProgramFragmentArgs {
            val device = argument?.getParcelable<Device>(DEVICE)
            val uri = argument?.getString(URI)?.let { Uri.parse(it) }
            if (device != null) {
                if (uri != null) {
                    return ReadProgramFragmentArgs(device, uri)
                } else {
                    throw IllegalArgumentException("Uri must not be null")
                }
            } else {
                throw IllegalArgumentException("Device must not be null")
            }
        }
    }
}
