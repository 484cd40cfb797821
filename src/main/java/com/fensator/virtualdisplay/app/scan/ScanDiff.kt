/*
 * Tells DiffUtil that two Devices are the same row when their MAC addresses match, and that the
 * content changed when they are not equal.
 */
package com.fensator.virtualdisplay.app.scan

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.fensator.virtualdisplay.domain.model.Device

object ScanDiff : DiffUtil.ItemCallback<Device>() {
  override fun areItemsTheSame(oldItem: Device, newItem: Device) = oldItem.macAddress == newItem.macAddress

  override fun areContentsTheSame(oldItem: Device, newItem: Device) = oldItem == newItem

  /**
   * Builds a payload only for RSSI changes. For example, a change from -60 to -72 yields a Bundle
   * with rssi=-72. If nothing relevant changed, it returns null so the row is fully rebound.
   */
  override fun getChangePayload(oldItem: Device, newItem: Device) = Bundle().apply {
    if (oldItem.rssi != newItem.rssi) {
      putInt("rssi", newItem.rssi)
    }
  }.takeIf { it.isEmpty.not() }
}
