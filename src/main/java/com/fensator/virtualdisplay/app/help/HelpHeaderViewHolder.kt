/*
 * Binds one help header row, executing pending bindings at once so a recycled row never shows its
 * previous item.
 */
package com.fensator.virtualdisplay.app.help

import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.databinding.ItemHelpHeaderBinding

class HelpHeaderViewHolder(val binding: ItemHelpHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: HelpHeaderItem) {
        binding.apply {
            this.item = item
            executePendingBindings()
        }
    }
}
