/*
 * Carries the Device for ShareFragment in a fragment arguments Bundle: instance() stores it under
 * one key, and fromBundle reads it back.
 */
package com.fensator.virtualdisplay.app.share

import android.os.Bundle

import androidx.core.os.bundleOf

import com.fensator.virtualdisplay.domain.model.Device

class ShareFragmentArgs(
    val device: Device
) {

    companion object {
        private const val DEVICE = "device"

        /**
         * Throws IllegalArgumentException when the bundle is null or holds no Device under that
         * key.
         */
        fun fromBundle(argument: Bundle?): ShareFragmentArgs {
            argument?.getParcelable<Device>(DEVICE)?.let {
                return ShareFragmentArgs(it)
            }

            throw IllegalArgumentException("Device must not be null")
        }
    }

    fun instance(): ShareFragment {
        val bundle = bundleOf(
            DEVICE to device
        )
        return ShareFragment().apply {
            arguments = bundle
        }
    }
}
