/*
 * Shared base for screens that use the custom toolbar and the navigation drawer. Subclasses call
 * setupToolbar with a FensatorToolbarBuilder. It chooses an up arrow or a menu icon on the left,
 * shows or hides the right menu, and sets the title. setupMenu builds the drawer and keeps it in
 * drawer. A drawer click opens the matching screen and finishes the current one, so screens
 * replace each other rather than stacking. The exit item asks for confirmation and then closes the
 * activity stack with finishAffinity.
 */
package com.fensator.virtualdisplay.app

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.about.AboutActivity
import com.fensator.virtualdisplay.app.about.AboutActivityArgs
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.help.HelpActivity
import com.fensator.virtualdisplay.app.help.HelpActivityArgs
import com.fensator.virtualdisplay.app.preferences.PreferencesActivity
import com.fensator.virtualdisplay.app.preferences.PreferencesActivityArgs
import com.fensator.virtualdisplay.app.scan.ScanActivity
import com.fensator.virtualdisplay.app.scan.ScanActivityArgs
import com.fensator.virtualdisplay.widget.FensatorDividerDrawerItem
import com.fensator.virtualdisplay.widget.FensatorPrimaryDrawerItem
import com.fensator.virtualdisplay.widget.FensatorToolbar
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Null until setupMenu has run.
     */
    protected var drawer: Drawer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun setupToolbar(builder: FensatorToolbarBuilder) {
        // The safe call makes this do nothing on layouts that have no R.id.toolbar view.
        findViewById<FensatorToolbar>(R.id.toolbar)?.apply {
            if (builder.withBackArrow) {
                setLeftAsUp(builder.leftAction)
            }
            else {
                setLeftAsMenu(builder.leftAction)
            }
            if (builder.withRightMenu) {
                showRightMenu(builder.rightAction)
            }
            else {
                hideRightMenu()
            }
            setTitle(builder.title)
        }
    }

    /**
     * The drawer is attached to activity, but colors, strings and navigation use this screen.
     */
    fun setupMenu(activity: FragmentActivity) {
        // Identifiers 1 to 5 are matched in the click listener below, so changing one here means
        // changing its branch there. None of the items is selectable, so no entry stays
        // highlighted.
        val item1 = FensatorPrimaryDrawerItem().withIdentifier(1).withSelectable(false).withIcon(R.drawable.ic_menu_nearbydevices).withTextColor(ContextCompat.getColor(this, R.color.colorWhite)).withName(R.string.navigation_menu_virtual_device)
        val item2 = FensatorPrimaryDrawerItem().withIdentifier(2).withSelectable(false).withIcon(R.drawable.ic_menu_settings).withTextColor(ContextCompat.getColor(this, R.color.colorWhite)).withName(R.string.navigation_menu_preferences)
        val item3 = FensatorPrimaryDrawerItem().withIdentifier(3).withSelectable(false).withIcon(R.drawable.ic_menu_help).withTextColor(ContextCompat.getColor(this, R.color.colorWhite)).withName(R.string.navigation_menu_help)
        val item4 = FensatorPrimaryDrawerItem().withIdentifier(4).withSelectable(false).withIcon(R.drawable.ic_menu_about).withTextColor(ContextCompat.getColor(this, R.color.colorWhite)).withName(R.string.navigation_menu_about)
        val item5 = FensatorPrimaryDrawerItem().withIdentifier(5).withSelectable(false).withIcon(R.drawable.ic_menu_disconnect).withTextColor(ContextCompat.getColor(this, R.color.colorWhite)).withName(R.string.navigation_menu_exit)

        // withSelectedItem(-1) starts the drawer with nothing selected, and a divider separates
        // each pair of items.
        drawer = DrawerBuilder()
             .withActivity(activity)
             .withSliderBackgroundColorRes(R.color.colorMenu)
             .withDrawerWidthDp(231)
             .addDrawerItems(item1, FensatorDividerDrawerItem(), item2, FensatorDividerDrawerItem(), item3, FensatorDividerDrawerItem(), item4, FensatorDividerDrawerItem(), item5)
             .withSelectedItem(-1)
             .withOnDrawerItemClickListener { view, position, drawerItem ->
                if (drawerItem is FensatorPrimaryDrawerItem) {
                    // Each branch skips navigation when the current screen is already the target.
                    // Tapping item 2 in PreferencesActivity does nothing. From HelpActivity it
                    // launches PreferencesActivity and finishes HelpActivity.
                    when (drawerItem.identifier) {
                        // DeviceActivity is excluded as well, so items 1 and 2 never navigate away
                        // from the device screen.
                        1L -> if (this !is DeviceActivity && this !is ScanActivity) {
                            ScanActivityArgs(null).launch(this)
                            finish()
                        }
                        2L -> if (this !is DeviceActivity && this !is PreferencesActivity) {
                            PreferencesActivityArgs().launch(this)
                            finish()
                        }
                        3L -> if (this !is HelpActivity) {
                            HelpActivityArgs().launch(this)
                            finish()
                        }
                        4L -> if (this !is AboutActivity) {
                            AboutActivityArgs().launch(this)
                            finish()
                        }
                        // Only the Yes button calls finishAffinity; No just dismisses the dialog.
                        5L -> AlertDialog.Builder(this)
                                 .setMessage(getString(R.string.exit_message))
                                 .setPositiveButton(getString(R.string.alert_yes)) { _, _ -> finishAffinity() }
                                 .setNegativeButton(R.string.alert_no, null)
                                 .show()
                    }
                }
                // Returning false means the click is not consumed, so the drawer library closes
                // the drawer as usual.
                false
            }
            .build()
    }
}
