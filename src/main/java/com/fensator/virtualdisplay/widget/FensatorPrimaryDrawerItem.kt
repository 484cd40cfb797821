package com.fensator.virtualdisplay.widget

import com.fensator.virtualdisplay.R
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem

/**
 * Customized PrimaryDrawerItem
 * No semantic change only specific layout
 */
class FensatorPrimaryDrawerItem : AbstractBadgeableDrawerItem<FensatorPrimaryDrawerItem>()
{
    /**
     * This layout must provide the views the base drawer item binds.
     */
    override fun getLayoutRes(): Int {
        return R.layout.fensator_drawer_item_primary
    }

}
