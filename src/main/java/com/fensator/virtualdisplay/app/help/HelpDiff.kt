/*
 * Matches rows by id, then compares them with data-class equality, so any changed field rebinds
 * the row.
 */
package com.fensator.virtualdisplay.app.help

import androidx.recyclerview.widget.DiffUtil

object HelpDiff : DiffUtil.ItemCallback<HelpItem>() {

    override fun areItemsTheSame(oldItem: HelpItem, newItem: HelpItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: HelpItem, newItem: HelpItem): Boolean {
        return oldItem == newItem
    }
}
