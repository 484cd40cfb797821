/*
 * Renders the help list with two row kinds, choosing the holder by item type: getItemViewType maps
 * headers and data items to a layout id, onCreateViewHolder turns that id into the matching
 * holder, and onBindViewHolder casts the item back to the same type.
 */
package com.fensator.virtualdisplay.app.help

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.databinding.ItemHelpBinding
import com.fensator.virtualdisplay.databinding.ItemHelpHeaderBinding

class HelpAdapter : ListAdapter<HelpItem, RecyclerView.ViewHolder>(HelpDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder

        when (viewType) {
            R.layout.item_help -> {
                val binding = ItemHelpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                viewHolder = HelpViewHolder(binding)
            }
            R.layout.item_help_header -> {
                val binding = ItemHelpHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                viewHolder = HelpHeaderViewHolder(binding)
            }
            else -> {
                // Any view type other than the two layouts returned by getItemViewType ends here
                // with an exception.
                throw IllegalStateException("Invalid view type: $viewType")
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because each holder was created from its position's view type; holders of
        // any other class are left unbound.
        when (holder) {
            is HelpViewHolder -> holder.bind(getItem(position) as HelpDataItem)
            is HelpHeaderViewHolder -> holder.bind(getItem(position) as HelpHeaderItem)
        }
    }

    // The layout resource id doubles as the view type
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is HelpHeaderItem) R.layout.item_help_header else R.layout.item_help
    }
}
