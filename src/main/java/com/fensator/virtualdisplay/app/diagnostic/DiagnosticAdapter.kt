/*
 * Shows a list of diagnostic entries in a RecyclerView using one of two row layouts.
 * getItemViewType maps each item's class to its layout resource id. onCreateViewHolder inflates
 * that id and picks the matching holder, and onBindViewHolder casts the holder back by the same
 * item class, so these three mappings must stay in step.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.R

class DiagnosticAdapter(private val items: List<DiagnosticItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is itself a layout id, so it can be inflated directly before choosing the
        // holder.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_simple_diagnostic -> {
                SimpleViewHolder(view)
            }
            R.layout.item_table_diagnostic -> {
                TableViewHolder(view)
            }
            else -> {
                throw IllegalStateException("Invalid view type")
            }
        }
    }

    override fun getItemCount(): Int = items.size


    override fun getItemViewType(position: Int): Int {
        // Any other DiagnosticItem subtype throws here, before any view is inflated.
        return when (items[position]) {
            is DiagnosticSimpleItem -> R.layout.item_simple_diagnostic
            is DiagnosticTableItem -> R.layout.item_table_diagnostic
            else -> throw IllegalArgumentException("unknown view type ${items[position]}")
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is DiagnosticSimpleItem -> {
                (holder as SimpleViewHolder).bind(item)
            }
            is DiagnosticTableItem -> {
                (holder as TableViewHolder).bind(item)
            }
        }
    }


}
