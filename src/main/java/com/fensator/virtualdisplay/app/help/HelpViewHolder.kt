/*
 * Binds one help entry row; executePendingBindings applies the new item now instead of on the next
 * frame.
 */
package com.fensator.virtualdisplay.app.help

import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.databinding.ItemHelpBinding

class HelpViewHolder(val binding: ItemHelpBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: HelpDataItem) {
        binding.apply {
            this.item = item
            executePendingBindings()
        }
    }
}
