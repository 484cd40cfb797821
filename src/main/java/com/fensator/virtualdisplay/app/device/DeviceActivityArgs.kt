/*
 * Carries the Device to DeviceActivity as a Parcelable Intent extra and reads it back under the
 * same key.
 */
package com.fensator.virtualdisplay.app.device

import android.content.Context
import android.content.Intent
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.ActivityArgs

class DeviceActivityArgs(
    val device: Device
) : ActivityArgs {
    override fun intent(activity: Context): Intent =
        Intent(activity, DeviceActivity::class.java).apply { putExtra(DEVICE, device) }

    companion object {
        /**
         * The non-null assertion throws a NullPointerException when the Intent lacks the device
         * extra.
         */
        fun deserializeFrom(intent: Intent): DeviceActivityArgs =
            DeviceActivityArgs(intent.getParcelableExtra<Device>(DEVICE)!!)

        private const val DEVICE = "device"
    }
}
