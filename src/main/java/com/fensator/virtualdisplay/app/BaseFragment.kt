/*
 * Base for screens that share a custom toolbar and a navigation drawer. setupToolbar finds the
 * toolbar in a fragment's view and sets its left control, right menu and title from a
 * FensatorToolbarBuilder. setupMenu builds a five-entry drawer. A click on an entry becomes a
 * navigation call on the OnFragmentInteractionListener, or opens an exit confirmation. Both
 * methods store what they build in protected fields for subclasses. setupMenu calls requireContext
 * and requireActivity, so it must run while the fragment is attached, or it throws.
 */
package com.fensator.virtualdisplay.app

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.about.AboutFragment
import com.fensator.virtualdisplay.app.help.HelpFragment
import com.fensator.virtualdisplay.app.preferences.PreferencesFragment
import com.fensator.virtualdisplay.widget.FensatorDividerDrawerItem
import com.fensator.virtualdisplay.widget.FensatorPrimaryDrawerItem
import com.fensator.virtualdisplay.widget.FensatorToolbar
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

abstract class BaseFragment : Fragment() {
    /**
     * Stays null until setupToolbar finds R.id.toolbar in the given view, so subclasses must use
     * safe calls.
     */
    protected var fensatorToolbar: FensatorToolbar? = null
    /**
     * Null until setupMenu has built the drawer.
     */
    protected var drawer: Drawer? = null

    /**
     * Defaults to true and is never read or changed inside this class.
     */
    var shouldGoBack = true

    /**
     * If the view has no R.id.toolbar, nothing is configured and fensatorToolbar stays null.
     * withBackArrow only matters when withLeftMenu is true.
     */
    fun setupToolbar(view: View, builder: FensatorToolbarBuilder) {
        fensatorToolbar = view.findViewById(R.id.toolbar)
        // The lambda parameter shadows the field, so the body works on a non-null reference.
        fensatorToolbar?.let { fensatorToolbar ->
            if (builder.withLeftMenu) {
                if (builder.withBackArrow) {
                    fensatorToolbar.setLeftAsUp(builder.leftAction)
                } else {
                    fensatorToolbar.setLeftAsMenu(builder.leftAction)
                }
            } else
                fensatorToolbar.hideLeftMenu()
            // The right menu is decided independently of the left one, so any combination of the
            // two is allowed.
            if (builder.withRightMenu)
                fensatorToolbar.showRightMenu(builder.rightAction)
            else
                fensatorToolbar.hideRightMenu()
            fensatorToolbar.setTitle(builder.title)
        }
    }

    fun setupMenu(listener: OnFragmentInteractionListener?) {
        // Identifiers 1 to 5 must match the Long branches in the click handler below. Changing one
        // without the other breaks that entry's routing.
        val deviceItem = FensatorPrimaryDrawerItem()
            .withIdentifier(1)
            .withSelectable(false)
            .withIcon(R.drawable.ic_menu_nearbydevices)
            .withTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            .withName(R.string.navigation_menu_virtual_device)

        val preferenceItem = FensatorPrimaryDrawerItem()
            .withIdentifier(2)
            .withSelectable(false)
            .withIcon(R.drawable.ic_menu_settings)
            .withTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            .withName(R.string.navigation_menu_preferences)

        val helpItem = FensatorPrimaryDrawerItem()
            .withIdentifier(3)
            .withSelectable(false)
            .withIcon(R.drawable.ic_menu_help)
            .withTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            .withName(R.string.navigation_menu_help)

        val aboutItem = FensatorPrimaryDrawerItem()
            .withIdentifier(4)
            .withSelectable(false)
            .withIcon(R.drawable.ic_menu_about)
            .withTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            .withName(R.string.navigation_menu_about)

        val disconnectItem = FensatorPrimaryDrawerItem()
            .withIdentifier(5)
            .withSelectable(false)
            .withIcon(R.drawable.ic_menu_disconnect)
            .withTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            .withName(R.string.navigation_menu_exit)

        // A divider goes between each pair of entries, giving nine drawer items.
        // withSelectedItem(-1) and the non-selectable items mean no entry is shown as selected.
        drawer = DrawerBuilder()
            .withActivity(requireActivity())
            .withSliderBackgroundColorRes(R.color.colorMenu)
            .withDrawerWidthDp(231)
            .addDrawerItems(
                deviceItem,
                FensatorDividerDrawerItem(),
                preferenceItem,
                FensatorDividerDrawerItem(),
                helpItem,
                FensatorDividerDrawerItem(),
                aboutItem,
                FensatorDividerDrawerItem(),
                disconnectItem
            )
            .withSelectedItem(-1)
            .withOnDrawerItemClickListener { _, _, iDrawerItem ->
                if (iDrawerItem is FensatorPrimaryDrawerItem) {
                    // identifier is a Long, so the branches use L literals; an Int literal would
                    // not match.
                    when (iDrawerItem.identifier) {
                        1L -> listener?.goToDevice()
                        // Preferences, Help and About first call goToDevice and then open their
                        // target. Tapping the entry of the screen already shown does nothing. For
                        // example, from HelpFragment, Preferences calls goToDevice then
                        // goToPreferences, while Help is skipped. A null listener skips all
                        // navigation, but exit still works.
                        2L -> {
                            if (this !is PreferencesFragment) {
                                listener?.goToDevice()
                                listener?.goToPreferences()
                            }
                        }
                        3L -> {
                            if (this !is HelpFragment) {
                                listener?.goToDevice()
                                listener?.goToHelp()
                            }
                        }
                        4L -> {
                            if (this !is AboutFragment) {
                                listener?.goToDevice()
                                listener?.goToAbout()
                            }
                        }
                        // Exit asks for confirmation. Yes closes every activity in the task, and
                        // No just dismisses the dialog.
                        5L -> {
                            AlertDialog.Builder(requireContext())
                                .setMessage(getString(R.string.exit_message))
                                .setPositiveButton(getString(R.string.alert_yes)) { _, _ ->
                                    requireActivity().finishAffinity()
                                }
                                .setNegativeButton(R.string.alert_no, null)
                                .show()
                        }
                    }
                }

                // Returning false tells MaterialDrawer the click was not consumed, so it keeps its
                // default behaviour and closes the drawer.
                false
            }
            .build()
    }
}
