/*
 * Adapts scanned Devices into item bindings, using ScanDiff to update the list. A full bind passes
 * the click listener to the holder. A partial bind with an RSSI payload rewrites only the signal
 * text.
 */
package com.fensator.virtualdisplay.app.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fensator.virtualdisplay.databinding.ItemScanBinding
import com.fensator.virtualdisplay.domain.model.Device

class ScanAdapter(val scanEventListener: ScanEventListener) : ListAdapter<Device, ScanViewHolder>(ScanDiff) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanViewHolder =
    ScanViewHolder(ItemScanBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  override fun onBindViewHolder(holder: ScanViewHolder, position: Int) {
    holder.bind(getItem(position), scanEventListener)
  }

  override fun onBindViewHolder(holder: ScanViewHolder, position: Int, payloads: MutableList<Any>) {
    // An empty payload list means a full rebind, so the call goes up to the base class, which ends
    // in the two-argument onBindViewHolder.
    if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
    else {
      val bundle = payloads.first() as Bundle
      // The payload is the Bundle that ScanDiff builds with just an "rssi" key. The text is
      // rebuilt from the device already bound to the row, so the rest of the row is left as it is.
      holder.binding.deviceMacSignal.text = holder.binding.device?.formatWithNewRssi(bundle.get("rssi") as Int)
    }
  }
}
