/*
 * Swaps the drawer divider's layout for an app-specific one and, after the library binds the row,
 * recolors the divider view with the menu divider color.
 */
package com.fensator.virtualdisplay.widget

import android.view.View
import androidx.core.content.ContextCompat
import com.fensator.virtualdisplay.R
import com.mikepenz.materialdrawer.model.DividerDrawerItem

/**
* Customized DividerDrawerItem
*/
class FensatorDividerDrawerItem : DividerDrawerItem() {
    override fun getLayoutRes(): Int {
        return R.layout.fensator_material_drawer_item_divider
    }

    override fun bindView(holder: ViewHolder, payloads: MutableList<Any?>) {
        super.bindView(holder, payloads)

        // The lookup expects the custom layout to contain a view with id material_drawer_divider.
        val fensatorDrawerItemDivider = holder.itemView.findViewById<View>(R.id.material_drawer_divider)
        fensatorDrawerItemDivider.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorMenuDivider))
    }
}
