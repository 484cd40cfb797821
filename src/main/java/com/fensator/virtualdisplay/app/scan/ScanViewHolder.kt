/*
 * Shows one found device in a scan list row through a data-bound layout, with its type icon.
 */
package com.fensator.virtualdisplay.app.scan

import androidx.recyclerview.widget.RecyclerView

import com.fensator.virtualdisplay.databinding.ItemScanBinding
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.setDeviceType

class ScanViewHolder(val binding: ItemScanBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(device: Device, scanEventListener: ScanEventListener) {
        binding.apply {
            this.device = device
            this.eventListener = scanEventListener
            deviceImage.setDeviceType(device.deviceType)
            // Applies the new bindings now, so a recycled row shows this device rather than the
            // one it held before.
            executePendingBindings()
        }
    }
}
