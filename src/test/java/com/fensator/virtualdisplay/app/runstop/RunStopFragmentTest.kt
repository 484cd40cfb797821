/*
 * Checks the Run/Stop screen that is reached from the device menu. It verifies the state text, the
 * run/stop button label and when the run-with-reset-values button shows, and compares them with a
 * controller's running flag and cycles counter. openRunStop opens a device screen, picks the menu
 * item and waits until a state and the button appear. Each action is a button click confirmed in a
 * dialog whose message newState builds. Every screen opened is kept in opened and closed after the
 * test.
 */
package com.fensator.virtualdisplay.app.runstop

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RunStopFragmentTest {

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
        // runCatching swallows an exception from one screen, so the remaining screens are still
        // closed.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * Gives "" while the view is missing or has no text, so the polling in openRunStop can start
     * before the fragment's view exists.
     */
    private fun DeviceActivity.state() = findViewById<TextView>(R.id.controller_state)?.text?.toString().orEmpty()
    private fun DeviceActivity.button(id: Int) = findViewById<TextView>(id)

    /** Opens Run/Stop from the device menu and waits for the state the controller reports. */
    private fun openRunStop(controller: simulator.SimulatedController): DeviceActivity {
        val activity = openDevice(controller).also { opened += it }.get()
        chooseMenu(activity, R.id.action_run_stop)
        // Waits for both conditions, so the tests start only once the state text and the run/stop
        // button are in place.
        await { activity.state().isNotEmpty() && activity.button(R.id.run_stop_button)?.visibility == View.VISIBLE }
        return activity
    }

    private fun newState(state: Int) =
        app.getString(R.string.run_stop_controller_new_state, app.getString(state).let { if (state == R.string.run_stop_controller_state_stopped) it.uppercase() else it })

    @Test
    fun stopThenRunWithResetValues() {
        val mevo = radio.controllers[1]
        val activity = openRunStop(mevo)
        // This controller starts out running: the state reads running, the button offers Stop, and
        // the reset button stays hidden.
        assertEquals(app.getString(R.string.run_stop_controller_state) + app.getString(R.string.run_stop_controller_state_running), activity.state())
        assertEquals(app.getString(R.string.run_stop_action_stop), activity.button(R.id.run_stop_button).text.toString())
        assertEquals(View.GONE, activity.button(R.id.run_with_reset_value_button).visibility)

        activity.button(R.id.run_stop_button).performClick()
        awaitDialog(newState(R.string.run_stop_controller_state_stopped)).click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(mevo.running)
        assertEquals(app.getString(R.string.run_stop_controller_state) + app.getString(R.string.run_stop_controller_state_stopped), activity.state())
        assertEquals(app.getString(R.string.run_stop_action_run), activity.button(R.id.run_stop_button).text.toString())
        // The reset button shows only while the controller is stopped.
        assertEquals(View.VISIBLE, activity.button(R.id.run_with_reset_value_button).visibility)
        val kept = mevo.cycles
        // The count must be above zero so that the drop after the reset below can be seen.
        assertTrue(kept > 0)

        activity.button(R.id.run_with_reset_value_button).performClick()
        awaitDialog(newState(R.string.run_stop_controller_state_running)).click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(mevo.running)
        // A run with reset values must leave the cycles below the value kept while stopped;
        // compare the plain run in the next test, which keeps them.
        assertTrue("values reset", mevo.cycles < kept)
        assertEquals(View.GONE, activity.button(R.id.run_with_reset_value_button).visibility)

        // The up button leads back to DeviceFragment.
        activity.findViewById<View>(R.id.up).performClick()
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment }
    }

    @Test
    fun aPlainRunKeepsTheValuesAndARunTheControllerRefusesLeadsBack() {
        // running is set to false before the screen opens, so the first state read is stopped.
        val em4 = radio.controllers[0].apply { running = false }
        val activity = openRunStop(em4)
        assertEquals(app.getString(R.string.run_stop_controller_state) + app.getString(R.string.run_stop_controller_state_stopped), activity.state())
        val kept = em4.cycles

        activity.button(R.id.run_stop_button).performClick()
        awaitDialog(newState(R.string.run_stop_controller_state_running)).click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(em4.running)
        // Uses >= because the cycles may grow once the controller runs.
        assertTrue("values kept", em4.cycles >= kept)

        activity.button(R.id.run_stop_button).performClick()
        awaitDialog(newState(R.string.run_stop_controller_state_stopped)).click(DialogInterface.BUTTON_POSITIVE)
        // Without a program the controller stays stopped: the state it reports is not the one asked
        em4.base.fill(simulator.SimulatedController.PROG, 0x5000, 0)
        activity.button(R.id.run_stop_button).performClick()
        // The error dialog is matched by its text; confirming it then leads back to
        // DeviceFragment.
        awaitDialog(app.getString(R.string.run_stop_setting_state_error)).click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(em4.running)
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment }
    }
}
