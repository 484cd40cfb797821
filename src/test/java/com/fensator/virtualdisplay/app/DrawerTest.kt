/*
 * Drives the navigation drawer through Robolectric with real activities and the simulated
 * controllers. Each test opens the drawer with the toolbar's up button and clicks an entry by its
 * label. It then checks which activity starts next and whether the current one finishes. On the
 * device screen it checks instead which fragment fills R.id.container and how deep the back stack
 * is. The haptic preference is checked through the shadow vibrator and the PreferenceStorage held
 * in Koin.
 */
package com.fensator.virtualdisplay.app

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.BuildConfig
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.advance
import com.fensator.virtualdisplay.app.about.AboutActivity
import com.fensator.virtualdisplay.app.about.AboutActivityArgs
import com.fensator.virtualdisplay.app.about.AboutFragment
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.app.help.HelpActivity
import com.fensator.virtualdisplay.app.help.HelpActivityArgs
import com.fensator.virtualdisplay.app.help.HelpFragment
import com.fensator.virtualdisplay.app.preferences.PreferencesActivity
import com.fensator.virtualdisplay.app.preferences.PreferencesActivityArgs
import com.fensator.virtualdisplay.app.preferences.PreferencesFragment
import com.fensator.virtualdisplay.app.preferences.PreferencesViewModel
import com.fensator.virtualdisplay.app.scan.ScanActivity
import com.fensator.virtualdisplay.app.scan.ScanActivityArgs
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.fensator.virtualdisplay.panelLines
import com.fensator.virtualdisplay.pressKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer on the activity screens (BaseActivity) and on the device screens (BaseFragment). */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the application for the service again instead of keeping one
     * fetched when the class is built.
     */
    private val vibrator get() = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Set in standIns before each test; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var radio: simulator.SimulatedBleClient

    /**
     * Runs before every test, so each one starts with the simulated controllers, granted
     * permissions and Bluetooth on. Tests then pick controllers from radio.controllers by index.
     */
    @Before
    fun standIns() {
        radio = installStandIns()
    }

    /**
     * Depth-first, parent before children; a view that is not a ViewGroup yields just itself.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The tree is walked again on each call rather than cached, so layouts added or removed
     * between frames are seen.
     */
    private fun drawerLayouts(activity: Activity) = views(activity.window.decorView).filterIsInstance<DrawerLayout>()

    /** Lets the drawers' slide animation run frame by frame (at most 2 s) until [done]. */
    private fun slide(activity: Activity, done: (List<DrawerLayout>) -> Boolean) {
        // 125 steps of 16 ms make the 2 s bound.
        repeat(125) {
            advance(16)
            // done is checked before the manual step, so a drawer already in place ends the loop
            // without moving further.
            if (done(drawerLayouts(activity))) return
            // computeScroll is called by hand to push each drawer one step further along its
            // slide.
            drawerLayouts(activity).forEach { it.computeScroll() }
        }
        // Throws IllegalStateException, failing the test.
        error("the drawer did not slide")
    }

    /**
     * Opens the drawer with the toolbar's left button, clicks the entry named [name] in its list,
     * and waits for the drawer to close.
     */
    private fun chooseDrawerItem(activity: Activity, name: Int) {
        activity.findViewById<View>(R.id.up).performClick()
        var open: DrawerLayout? = null
        // Keeps the first layout whose start drawer reports both open and visible, so its list is
        // showing before a row is clicked.
        slide(activity) { layouts -> open = layouts.firstOrNull { it.isDrawerOpen(GravityCompat.START) && it.isDrawerVisible(GravityCompat.START) }; open != null }
        // The drawer is the child with a layout gravity; the content child has none.
        val slider = (0 until open!!.childCount).map { open!!.getChildAt(it) }
            .first { (it.layoutParams as DrawerLayout.LayoutParams).gravity != 0 }
        val list = views(slider).filterIsInstance<RecyclerView>().first()
        // Only rows currently laid out are searched. An entry off screen is not found, and first()
        // then throws NoSuchElementException.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.material_drawer_name)?.text == app.getString(name) }
        row.performClick()
        // Waits on that same layout until its drawer is neither open nor visible, that is, fully
        // closed.
        slide(activity) { !open!!.isDrawerOpen(GravityCompat.START) && !open!!.isDrawerVisible(GravityCompat.START) }
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Null when the container holds no fragment.
     */
    private fun DeviceActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun eachDrawerItemLeadsToItsScreenAndThePreferenceIsStoredAndReadBack() {
        // Scan screen: Preferences replaces it by the preferences screen
        val scan = start(ScanActivity::class.java, ScanActivityArgs(null).intent(app))
        chooseDrawerItem(scan, R.string.navigation_menu_preferences)
        // nextStartedActivity removes the intent it returns, so a later call gives the following
        // start or null.
        val toPreferences = shadowOf(scan).nextStartedActivity
        assertEquals(PreferencesActivity::class.java.name, toPreferences.component!!.className)
        assertTrue(scan.isFinishing)

        // Haptic feedback is off on a fresh install; switching it on stores it and gives a pulse
        val preferences = start(PreferencesActivity::class.java, toPreferences)
        val switch = preferences.findViewById<SwitchCompat>(R.id.preference_haptic_switch)
        // The provider is scoped to this activity, so it returns the same view model the screen
        // uses.
        val stored = ViewModelProvider(preferences)[PreferencesViewModel::class.java].preferencesLiveData
        // Waits for the stored values to load, so the switch shows them before it is checked.
        await { stored.value != null }
        // Robolectric gives each test a fresh application, so nothing stored by another test is
        // seen.
        assertFalse(switch.isChecked)
        assertFalse(shadowOf(vibrator).isVibrating)
        switch.performClick()
        assertTrue(shadowOf(vibrator).isVibrating)
        // Polled rather than asserted at once, so a write that lands after the click is still
        // seen.
        await { app.getKoin().get<PreferenceStorage>().hapticFeedbackEnabled }

        // Virtual device goes back to the scan screen, with no device to reconnect
        chooseDrawerItem(preferences, R.string.navigation_menu_virtual_device)
        val toScan = shadowOf(preferences).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, toScan.component!!.className)
        assertNull(ScanActivityArgs.deserializeFrom(toScan).device)
        assertTrue(preferences.isFinishing)

        // Device screen: a key press now vibrates, as the stored preference says
        val device = openDevice(radio.controllers[0]).get()
        // Clears any earlier pulse, so the assertion below can only pass because of this key
        // press.
        vibrator.cancel()
        // pressKey sends touch down and up events, not a click.
        device.findViewById<View>(R.id.em4_button_ok).pressKey()
        assertTrue(shadowOf(vibrator).isVibrating)

        // Help opens as a screen of the device activity: the header, then the topics; Back returns
        chooseDrawerItem(device, R.string.navigation_menu_help)
        assertTrue(device.shown() is HelpFragment)
        val help = device.findViewById<RecyclerView>(R.id.recycler_view_help)
        // getChildAt counts only laid-out rows, so these checks assume the first two positions are
        // on screen.
        assertEquals(8, help.adapter!!.itemCount)
        assertEquals(app.getString(R.string.help_header_title), views(help.getChildAt(0)).filterIsInstance<TextView>().first().text)
        val topic = help.getChildAt(1)
        assertEquals(app.getString(R.string.help_firmware_title), topic.findViewById<TextView>(R.id.item_help_title).text)
        // createdFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.ic_help_update, shadowOf(topic.findViewById<ImageView>(R.id.item_help_icon).drawable).createdFromResId)
        device.onBackPressed()
        // Waits for the display to show text again, not just for the fragment to return.
        await { device.shown() is DeviceFragment && panelLines(device).any { it.isNotBlank() } }

        // About shows the app's version, the copyright and the web address; Virtual device returns
        chooseDrawerItem(device, R.string.navigation_menu_about)
        assertTrue(device.shown() is AboutFragment)
        assertEquals(app.getString(R.string.about_version, BuildConfig.VERSION_NAME), device.findViewById<TextView>(R.id.about_version).text)
        assertEquals(app.getString(R.string.about_copyright), device.findViewById<TextView>(R.id.about_copyright).text)
        // Compared as a String because the view may hold styled text, which never equals a plain
        // String.
        assertEquals(app.getString(R.string.about_website_url), device.findViewById<TextView>(R.id.about_url).text.toString())
        chooseDrawerItem(device, R.string.navigation_menu_virtual_device)
        await { device.shown() is DeviceFragment }

        // Exit asks, and Yes closes the app
        chooseDrawerItem(device, R.string.navigation_menu_exit)
        // click also runs the main looper, so the app has reacted by the next line.
        awaitDialog(app.getString(R.string.exit_message)).click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(device.isFinishing)
    }

    @Test
    fun theScreenAlreadyShownIsNotOpenedAgainAndExitNoKeepsTheApp() {
        val scan = start(ScanActivity::class.java, ScanActivityArgs(null).intent(app))
        // Each screen chooses its own entry, which must neither start an activity nor finish the
        // screen.
        chooseDrawerItem(scan, R.string.navigation_menu_virtual_device)
        val preferences = start(PreferencesActivity::class.java, PreferencesActivityArgs().intent(app))
        chooseDrawerItem(preferences, R.string.navigation_menu_preferences)
        val help = start(HelpActivity::class.java, HelpActivityArgs().intent(app))
        chooseDrawerItem(help, R.string.navigation_menu_help)
        val about = start(AboutActivity::class.java, AboutActivityArgs().intent(app))
        chooseDrawerItem(about, R.string.navigation_menu_about)
        listOf(scan, preferences, help, about).forEach {
            assertNull(shadowOf(it).nextStartedActivity)
            assertFalse(it.isFinishing)
        }

        // From another screen the item does open its own
        chooseDrawerItem(help, R.string.navigation_menu_about)
        assertEquals(AboutActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
        assertTrue(help.isFinishing)

        chooseDrawerItem(about, R.string.navigation_menu_exit)
        awaitDialog(app.getString(R.string.exit_message)).click(DialogInterface.BUTTON_NEGATIVE)
        // The negative button only dismisses the prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(about.isFinishing)
    }

    @Test
    fun onTheDeviceScreenAnItemOpensOnceAndBackReturnsToTheDisplay() {
        val device = openDevice(radio.controllers[1]).get()
        chooseDrawerItem(device, R.string.navigation_menu_help)
        val help = device.shown()
        assertTrue(help is HelpFragment)
        // Choosing the entry already shown must not add a second fragment.
        chooseDrawerItem(device, R.string.navigation_menu_help)
        // Gives any queued fragment transaction time to run before the instance and the back stack
        // are checked.
        advance(100)
        assertSame(help, device.shown())
        assertEquals(1, device.supportFragmentManager.backStackEntryCount)

        // Another item replaces the one shown: the device screen stays one Back away
        chooseDrawerItem(device, R.string.navigation_menu_preferences)
        assertTrue(device.shown() is PreferencesFragment)
        // The replacement reuses the single back stack entry instead of adding one.
        assertEquals(1, device.supportFragmentManager.backStackEntryCount)
        device.onBackPressed()
        await { device.shown() is DeviceFragment }
        // Back from a drawer screen returns to the display rather than closing the activity.
        assertFalse(device.isFinishing)
    }

    @Test
    fun withHapticFeedbackOffAKeyPressDoesNotVibrate() {
        val device = openDevice(radio.controllers[0]).get()
        device.findViewById<View>(R.id.em4_button_ok).pressKey()
        // Waits until the display has reacted, so the key press has been handled before the
        // missing pulse is asserted.
        await { panelLines(device)[0].trim() == "MENU 1/3" }
        assertFalse(shadowOf(vibrator).isVibrating)

        // The preferences screen shows the stored value without a pulse; switching off gives none
        app.getKoin().get<PreferenceStorage>().hapticFeedbackEnabled = true
        // The value is written straight to storage, so the switch must load it rather than be
        // toggled.
        chooseDrawerItem(device, R.string.navigation_menu_preferences)
        val switch = device.findViewById<SwitchCompat>(R.id.preference_haptic_switch)
        await { switch.isChecked }
        // Loading the stored value must not pulse, unlike the click in the first test.
        assertFalse(shadowOf(vibrator).isVibrating)
        switch.performClick()
        assertFalse(shadowOf(vibrator).isVibrating)
        // Turning the switch off is stored even though it gives no pulse.
        await { !app.getKoin().get<PreferenceStorage>().hapticFeedbackEnabled }
    }
}
