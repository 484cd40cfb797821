/*
 * Carries the Device into ProgramActivity: intent() writes it as a Parcelable extra and
 * deserializeFrom reads it back under the same DEVICE key.
 */
package com.fensator.virtualdisplay.app.program

import android.content.Context
import android.content.Intent
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.ActivityArgs

class ProgramActivityArgs(val device: Device) : ActivityArgs {

    companion object {
        private const val DEVICE = "device"

        /**
         * The !! makes a missing extra fail with a NullPointerException at read time.
         */
        fun deserializeFrom(intent: Intent): ProgramActivityArgs = ProgramActivityArgs(
            device = intent.getParcelableExtra(DEVICE)!!
        )
    }

    override fun intent(activity: Context): Intent =
        Intent(activity, ProgramActivity::class.java).apply {
            putExtra(Companion.DEVICE, device)
        }
}
