/*
 * Callback a scan row uses to report which device the user chose.
 */
package com.fensator.virtualdisplay.app.scan

import com.fensator.virtualdisplay.domain.model.Device

interface ScanEventListener {
  fun onConnectClicked(device: Device)
}
