/*
 * Binds a DiagnosticTableItem to a row with a title and two value columns, optionally tinting the
 * row's root view.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.R

class TableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val background: View = view.findViewById(R.id.root)
    private val title: TextView = view.findViewById(R.id.title)
    private val value1: TextView = view.findViewById(R.id.value1)
    private val value2: TextView = view.findViewById(R.id.value2)

    fun bind(item: DiagnosticTableItem) {
        title.text = item.title
        value1.text = item.value1
        value2.text = item.value2
        if (item.shouldShowBackground) {
            background.setBackgroundColor(ContextCompat.getColor(background.context, R.color.colorSeparatorTable))
        } else {
            // The background is cleared explicitly because a reused holder may still carry the
            // tint from an earlier item.
            background.background = null
        }
    }
}
