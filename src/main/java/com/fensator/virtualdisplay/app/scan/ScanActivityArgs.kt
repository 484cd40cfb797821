/*
 * Wraps the optional Device that ScanActivity should auto-connect to, passing it through a
 * parcelable intent extra under the key "device".
 */
package com.fensator.virtualdisplay.app.scan

import android.content.Context
import android.content.Intent
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.ActivityArgs

class ScanActivityArgs(val device: Device?) : ActivityArgs {

  companion object {
    private const val DEVICE = "device"

    fun deserializeFrom(intent: Intent) =
      ScanActivityArgs(intent.getParcelableExtra(DEVICE))
  }

  override fun intent(activity: Context): Intent =
    Intent(activity, ScanActivity::class.java).apply {
      putExtra(DEVICE, device)
    }
}
