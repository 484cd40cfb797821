/*
 * Carries a Device from the creator of a ReadDatalogFragment to the fragment itself: instance()
 * puts it in the fragment's arguments Bundle under a private key, and fromBundle reads it back.
 */
package com.fensator.virtualdisplay.app.datalog

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fensator.virtualdisplay.domain.model.Device

class ReadDatalogFragmentArgs(
    val device: Device
) {
    companion object {
        /**
         * Throws when the bundle is null and also when it holds no Device under the key, so a
         * fragment built without instance() fails here.
         */
        fun fromBundle(argument: Bundle?): ReadDatalogFragmentArgs {
            if (argument != null) {
                if(argument.getParcelable<Device?>(DEVICE) != null){
                    return ReadDatalogFragmentArgs(
                        argument.getParcelable(DEVICE)!!
                    )
                }

            }
            throw IllegalArgumentException("Device must not be null")
        }

        private const val DEVICE = "device"
    }

    fun instance(): ReadDatalogFragment {
        val bundle = bundleOf(
            DEVICE to device
        )
        return ReadDatalogFragment().apply {
            arguments = bundle
        }
    }

}
