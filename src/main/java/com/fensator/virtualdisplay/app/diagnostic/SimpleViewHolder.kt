/*
 * Binds a DiagnosticSimpleItem to a row of title, value and divider views. The views are looked up
 * once per holder, so bind can run repeatedly as RecyclerView reuses the row.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.R

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.title)
    private val value: TextView = view.findViewById(R.id.value)
    private val divider: View = view.findViewById(R.id.divider)

    fun bind(item: DiagnosticSimpleItem) {
        title.text = item.title
        value.text = item.value
        // GONE rather than INVISIBLE lets the row collapse the divider's space.
        divider.visibility = if (item.shouldShowDivider) View.VISIBLE else View.GONE
    }
}
