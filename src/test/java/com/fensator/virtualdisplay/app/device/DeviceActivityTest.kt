/*
 * Opens DeviceActivity on simulated controllers and checks each outcome of a connection. These are
 * the mirrored panel and its keys, the product password prompt, a lockout, a partial lock that
 * leads to firmware update, screen rotation and disconnect. Controller fields are set before the
 * activity is built, so the first connection meets them. Some tests use openDevice, while those
 * where a prompt or dialog comes first build the activity straight from DeviceActivityArgs.
 */
package com.fensator.virtualdisplay.app.device

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.datalog.ReadDatalogFragment
import com.fensator.virtualdisplay.app.firmware.WriteFirmwareFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.device
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.fensator.virtualdisplay.panelLines
import com.fensator.virtualdisplay.pressKey
import com.fensator.virtualdisplay.utils.dialog.PasswordDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var radio: simulator.SimulatedBleClient

    @Before
    fun standIns() {
        radio = installStandIns()
    }

    @Test
    fun theDisplayShowsTheControllerScreenAndKeysMoveThroughIt() {
        val activity = openDevice(radio.controllers[0]).get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.em4View).visibility)
        // panelLines gives the panel text by row: row 0 holds the name, row 2 the state.
        assertEquals("EM4 LOCAL", panelLines(activity)[0].trim())
        assertEquals("STATE: RUN", panelLines(activity)[2].trim())

        activity.findViewById<View>(R.id.em4_button_ok).pressKey()
        // The panel changes only after the key reaches the controller, so this waits for the new
        // title.
        await { panelLines(activity)[0].trim() == "MENU 1/3" }
    }

    @Test
    fun theProductPasswordUnlocksTheControllerAndAWrongOneCountsAnAttempt() {
        val slim = radio.controllers[2].apply { needsProductPassword = true; productPassword = "4321" }
        // One message per attempt. The first prompt shows attempts[0] and the prompt after a wrong
        // entry shows attempts[1], which is how the two dialogs are told apart.
        val attempts = app.resources.getStringArray(R.array.product_password_attemp)
        val activity = Robolectric.buildActivity(DeviceActivity::class.java, DeviceActivityArgs(slim.device()).intent(app)).setup().get()

        enterProductPassword(attempts[0], "1111")
        enterProductPassword(attempts[1], "4321")
        // The panel appears once the right password is accepted. The 20 s limit gives room for the
        // two prompt round trips.
        await(20_000) { panelLines(activity).firstOrNull()?.trim() == "SLIM" }
        // Success clears the flag on the simulated controller.
        assertFalse(slim.needsProductPassword)
    }

    private fun enterProductPassword(message: String, password: String) {
        var dialog: PasswordDialog? = null
        await(20_000) {
            // The previous prompt can still be the latest dialog, so only a showing PasswordDialog
            // with the expected message counts.
            dialog = (ShadowDialog.getLatestDialog() as? PasswordDialog)?.takeIf {
                it.isShowing && it.findViewById<TextView>(R.id.message)?.text == message
            }
            dialog != null
        }
        dialog!!.findViewById<EditText>(R.id.password_input)!!.setText(password)
        dialog!!.click(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun aLockedControllerShowsTheLockedDialogAndDisconnects() {
        // Locked out before the connection, so the locked dialog comes first.
        val em4 = radio.controllers[0].apply { lockOut(300) }
        val activity = Robolectric.buildActivity(DeviceActivity::class.java, DeviceActivityArgs(em4.device()).intent(app)).setup().get()
        awaitDialog(app.getString(R.string.device_locked_too_many_attempts_title)).click(DialogInterface.BUTTON_POSITIVE)
        await { activity.isFinishing }
    }

    @Test
    fun aPartlyLockedControllerLeadsToTheFirmwareUpdate() {
        val mevo = radio.controllers[1].apply { partiallyLocked = true }
        val activity = Robolectric.buildActivity(DeviceActivity::class.java, DeviceActivityArgs(mevo.device()).intent(app)).setup().get()
        // The container shows WriteFirmwareFragment in place of the device screen.
        await(20_000) { activity.supportFragmentManager.findFragmentById(R.id.container) is WriteFirmwareFragment }
    }

    @Test
    fun turningTheScreenKeepsTheScreenShownAndBackStillLeavesIt() {
        val controller = openDevice(radio.controllers[0])
        // A function, not a value: after recreate, controller.get() returns the new activity
        // instance.
        fun shown() = controller.get().supportFragmentManager.findFragmentById(R.id.container)
        chooseMenu(controller.get(), R.id.action_read_datalog)
        await { shown() is ReadDatalogFragment }
        controller.recreate()
        // The fragment is restored in the container by the recreated activity.
        assertTrue(shown() is ReadDatalogFragment)
        controller.get().onBackPressed()
        // Back leaves the datalog screen and returns to DeviceFragment.
        await { shown() is DeviceFragment }
    }

    @Test
    fun disconnectReturnsToTheScanScreen() {
        val controller = openDevice(radio.controllers[1])
        chooseMenu(controller.get(), R.id.action_disconnect)
        await { controller.get().isFinishing }
        // Disconnect finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
    }
}
