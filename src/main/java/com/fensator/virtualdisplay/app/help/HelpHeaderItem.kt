/*
 * Header row whose id is its title resource, like HelpDataItem's.
 */
package com.fensator.virtualdisplay.app.help

import androidx.annotation.StringRes

data class HelpHeaderItem(@StringRes val title: Int) : HelpItem {
    override val id = title
}
