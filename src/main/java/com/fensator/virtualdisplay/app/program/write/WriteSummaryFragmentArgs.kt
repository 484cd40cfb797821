/*
 * Packs a device and a content Uri into a fragment argument Bundle and rebuilds them from it.
 * instance() and fromBundle() must share the same keys. The Uri is stored as its string form and
 * parsed back when read.
 */
package com.fensator.virtualdisplay.app.program.write

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class WriteSummaryFragmentArgs(
    val device: Device,
    val uri: Uri) {

    fun instance(): WriteSummaryFragment {
        val bundle = bundleOf(
            DEVICE to device,
            URI to uri.toString())

        return WriteSummaryFragment().apply { arguments = bundle }
    }

    companion object {
        private const val DEVICE: String = "device"
        private const val URI: String = "uri"

        /**
         * Throws IllegalArgumentException when the bundle is null or either entry is absent,
         * checking the device first.
         */
        fun fromBundle(bundle: Bundle?): WriteSummaryFragmentArgs {
            val device = bundle?.getParcelable<Device>(DEVICE)
            val uri = bundle?.getString(URI)

            if (device == null) {
                throw IllegalArgumentException("Device must not be null")
            } else if (uri == null) {
                throw IllegalArgumentException("Uri must not be null")
            }
            else {
                return WriteSummaryFragmentArgs(
                    device,
                    Uri.parse(uri))
            }
        }
    }
}
