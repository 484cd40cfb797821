/*
 * Covers the device password: setting it from the menu, the gate dialog that a guarded menu choice
 * opens, and a controller that cannot be protected. Every DeviceActivity opened through open is
 * recorded in opened so @After can close it. A test that closes one itself also removes it from
 * the list. Gate dialogs are answered with enterDevicePassword right after the chooseMenu that
 * raises them.
 */
package com.fensator.virtualdisplay.app.devicepassword

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.app.runstop.RunStopFragment
import com.fensator.virtualdisplay.app.time.FensatorTimeFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UpdateDevicePasswordFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var radio: simulator.SimulatedBleClient

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<DeviceActivity>>()

    @Before
    fun standIns() {
        radio = installStandIns()
    }

    /** The device screens opened are closed, which ends their connections and screen polling. */
    @After
    fun close() {
        // runCatching keeps a screen that fails to go through these steps from skipping the
        // others.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun open(controller: simulator.SimulatedController) = openDevice(controller).also { opened += it }

    /**
     * The fragment currently in the container, which tells which screen is shown.
     */
    private fun DeviceActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)

    /** Answers the device password gate that a menu choice opens. */
    private fun enterDevicePassword(password: String) {
        // The gate is found by its message text.
        val gate = awaitDialog(app.getString(R.string.remote_password_alert_message))
        gate.findViewById<EditText>(R.id.password_input)!!.setText(password)
        gate.click(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun aDevicePasswordIsSetAndTheNextConnectionAsksForIt() {
        val slim = radio.controllers[2]
        val first = open(slim)
        chooseMenu(first.get(), R.id.action_change_device_pwd)
        // Waits until the password screen is laid out.
        await { first.get().findViewById<EditText>(R.id.password_edit_text) != null }
        // Nothing typed: nothing is sent
        first.get().findViewById<View>(R.id.send_password).performClick()
        // Drains queued main-thread work, so a dialog raised by the empty send would already be
        // showing.
        com.fensator.virtualdisplay.runMainLooper()
        // No dialog at all also passes.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)

        first.get().findViewById<EditText>(R.id.password_edit_text).setText("1234")
        first.get().findViewById<View>(R.id.send_password).performClick()
        awaitDialog(app.getString(R.string.update_password_success_title)).click(DialogInterface.BUTTON_POSITIVE)
        await { first.get().isFinishing }
        first.pause().stop().destroy()
        // Closed here and removed from opened, so @After does not close it a second time.
        opened -= first
        // The simulated controller now holds the new password.
        assertEquals("1234", slim.remotePassword)

        val second = open(slim).get()
        chooseMenu(second, R.id.action_run_stop)
        // A new connection, so the gate asks for the password just set.
        enterDevicePassword("1234")
        await { second.shown() is RunStopFragment }
    }

    @Test
    fun theGateRefusesAWrongPasswordAndAsksForTheRightOneOncePerConnection() {
        val em4 = radio.controllers[0].apply { remotePassword = "4321" }
        val activity = open(em4).get()

        chooseMenu(activity, R.id.action_read_write_time)
        enterDevicePassword("1111")
        // A wrong entry brings up the wrong-input message and the device screen stays shown.
        awaitDialog(app.getString(R.string.remote_password_wrong_input_message)).click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.shown() is DeviceFragment)

        chooseMenu(activity, R.id.action_read_write_time)
        enterDevicePassword("4321")
        await { activity.shown() is FensatorTimeFragment }

        activity.findViewById<View>(R.id.up).performClick()
        // Back on the device screen with its menu showing, ready for another choice.
        await(20_000) { activity.shown() is DeviceFragment && activity.findViewById<View>(R.id.right_menu)?.visibility == View.VISIBLE }
        chooseMenu(activity, R.id.action_run_stop)
        // No gate the second time: the password is asked only once per connection.
        await { activity.shown() is RunStopFragment }
    }

    @Test
    fun aPasswordWithAZeroByteStillGuardsTheMenu() {
        val em4 = radio.controllers[0].apply { remotePassword = "200" }   // 00 C8 at 0x5300
        val activity = open(em4).get()
        chooseMenu(activity, R.id.action_run_stop)
        enterDevicePassword("200")
        // The gate still asks for this password and lets it through.
        await { activity.shown() is RunStopFragment }
    }

    @Test
    fun aControllerThatCannotBeProtectedSaysSoAndDisconnects() {
        val mevo = radio.controllers[1].apply { protectable = false }
        val activity = open(mevo).get()
        chooseMenu(activity, R.id.action_change_device_pwd)
        // The controller answers that it cannot be protected, the dialog says so, and the screen
        // then closes.
        awaitDialog(app.getString(R.string.update_password_impossible_title)).click(DialogInterface.BUTTON_POSITIVE)
        await { activity.isFinishing }
        // No password was stored.
        assertNull(mevo.remotePassword)
    }
}
