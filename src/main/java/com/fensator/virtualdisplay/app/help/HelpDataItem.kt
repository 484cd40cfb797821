/*
 * One help row; its id is the title resource, so equal titles mean equal ids.
 */
package com.fensator.virtualdisplay.app.help

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class HelpDataItem(@DrawableRes val icon: Int, @StringRes val title: Int, @StringRes val subtitle: Int) : HelpItem {
    override val id = title
}
