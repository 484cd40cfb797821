/*
 * Runs the time screen end to end under Robolectric: opens a device, reads the controller's clock
 * through the menu, sets a new date and time in the picker dialog, and reads the clock back once
 * the device screen returns. Each step waits with await for the screen state the next step relies
 * on, and the results are compared with em4's clock.
 */
package com.fensator.virtualdisplay.app.time

import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class FensatorTimeFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theClockIsReadThenANewDateAndTimeIsWrittenAndReadBack() {
        val em4 = installStandIns().controllers[0]
        val device = openDevice(em4)
        val activity = device.get()
        val shown = { activity.findViewById<TextView>(R.id.controller_time)?.text?.toString().orEmpty() }

        chooseMenu(activity, R.id.action_read_write_time)
        await { shown().isNotEmpty() }
        // The controller's own clock, as it was when read (dd/MM/yy - HH:mm:ss)
        val read = LocalDateTime.parse(shown(), DateTimeFormatter.ofPattern("dd/MM/yy - HH:mm:ss"))
        // toMinutes truncates, so any gap under 60 s between the shown time and em4's clock still
        // gives 0.
        assertEquals(0, java.time.Duration.between(read, em4.clock()).toMinutes())

        activity.findViewById<View>(R.id.write_time_button).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // DatePicker months count from 0, so 2 here is the March asserted below.
        picker.findViewById<DatePicker>(SingleDateAndTimePickerDialog.DATE_PICKER_ID).updateDate(2031, 2, 14)
        picker.findViewById<TimePicker>(SingleDateAndTimePickerDialog.TIME_PICKER_ID).apply { hour = 9; minute = 26 }
        picker.click(DialogInterface.BUTTON_POSITIVE)

        await { activity.findViewById<TextView>(R.id.title_progress_time)?.text == app.getString(R.string.time_write_complete) }
        // Seconds and nanos are cleared: the dialog hands over the moment with seconds at 0, and
        // the controller's clock has run on since the write.
        assertEquals(LocalDateTime.of(2031, 3, 14, 9, 26), em4.clock().withSecond(0).withNano(0))

        // Back on the device screen after the pause, the clock reads back changed
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment }
        await(20_000) { activity.findViewById<View>(R.id.right_menu)?.visibility == View.VISIBLE }
        chooseMenu(activity, R.id.action_read_write_time)
        // Only the text up to the tens of minutes is compared, since the clock may have passed
        // 09:26 by the time it is read again.
        await { shown().startsWith("14/03/31 - 09:2") }
        device.pause().stop().destroy()
    }
}
