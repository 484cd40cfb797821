/*
 * Walks a whole firmware update of a simulated EM4 through the UI. The diagnostic menu reports the
 * firmware as too old, and the user accepts, picks a version and a language, then confirms. The
 * test then checks the image in the controller's memory, the reported version, and that
 * diagnostics open afterwards. dialogWith polls the latest Robolectric dialog until one showing
 * the wanted text appears, and items reads the entries of a list dialog.
 */
package com.fensator.virtualdisplay.app.firmware

import android.content.DialogInterface
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.advance
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.app.diagnostic.DiagnosticFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.domain.FirmwareParser
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareDataList
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareType
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.fensator.virtualdisplay.panelLines
import com.fensator.virtualdisplay.texts
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WriteFirmwareFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The firmware update, reached from the "firmware too old" dialog: the update is sent and the app then finds the new version. */
    @Test
    fun anOutdatedControllerIsUpdatedToTheChosenVersionAndLanguage() {
        // 1.6.0 is old enough for the diagnostic menu to offer the update.
        val em4 = installStandIns().controllers[0].apply { firmwareVersion = "1.6.0" }
        val activity = openDevice(em4).get()
        chooseMenu(activity, R.id.action_diagnostic)
        dialogWith(app.getString(R.string.firmware_wrong_version_title)).click(DialogInterface.BUTTON_POSITIVE)
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is WriteFirmwareFragment }

        advance(250)
        // The same button first starts the file choice and, once a file is chosen, starts the
        // upload.
        val button = activity.findViewById<TextView>(R.id.continue_read_datalog)
        await { button.isEnabled }
        button.performClick()
        val versions = dialogWith(app.getString(R.string.firmware_version_picker_title))
        // Highest version first.
        assertEquals(listOf("2.1.00", "1.9.00"), versions.items())
        versions.click(DialogInterface.BUTTON_POSITIVE)
        val languages = dialogWith(app.getString(R.string.firmware_language_picker_title))
        assertEquals(listOf(R.string.firmware_language_picker_french, R.string.firmware_language_picker_english,
            R.string.firmware_language_picker_german, R.string.firmware_language_picker_spanish,
            R.string.firmware_language_picker_italian).map { app.getString(it) }, languages.items())
        // Position 1 is English in the order French, English, German, Spanish, Italian.
        languages.listView.performItemClick(null, 1, 1)
        languages.click(DialogInterface.BUTTON_POSITIVE)
        val fileName = activity.findViewById<TextView>(R.id.program_file_name)
        await { fileName.text.toString() == "Firmware: 2.1.00 - English" }
        assertEquals(app.getString(R.string.update_firmware_continue_button), button.text.toString())

        button.performClick()
        // The program is running, so the app asks first; the positive button goes ahead.
        dialogWith(app.getString(R.string.update_firmware_program_is_running_alert_message)).click(DialogInterface.BUTTON_POSITIVE)
        val progress = activity.findViewById<TextView>(R.id.title_progress)
        val bar = activity.findViewById<ProgressBar>(R.id.progressBar)
        // The upload is caught part-way: the bar is neither empty nor full, and the label shows a
        // tenth of its value, so progress 370 appears as 37.
        await(20_000) { bar.isShown && bar.progress in 1 until bar.max && progress.text == app.getString(R.string.update_firmware_upload, bar.progress / 10) }
        val done = dialogWith(app.getString(R.string.update_firmware_done), 60_000)
        assertEquals(bar.max, bar.progress)
        // The English base firmware image of the file went to the controller, which now runs it.
        val file = FirmwareParser.parse(app.assets.open("EM4LOCAL_2_1_00_4_2_-1--------.rbcs"))
        val image = FirmwareDataList.parse(file.binary, true).firmwareDataList.getValue(FirmwareType.FIRMWARE_BASE).data
        // The base firmware image is expected at 0x08000000, the address the first base firmware
        // frame is written to.
        assertArrayEquals(image, em4.base.read(0x08000000, image.size))
        // The simulated controller now reports the file's 2.1.00 as 2.1.0.
        assertEquals("2.1.0", em4.firmwareVersion)
        done.click(DialogInterface.BUTTON_POSITIVE)

        // Back on the panel, the app reads the new identity: diagnostics now opens.
        await(20_000) { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment && panelLines(activity).any { it.isNotBlank() } }
        chooseMenu(activity, R.id.action_diagnostic)
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DiagnosticFragment }
    }

    private fun AlertDialog.items() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }

    /**
     * The latest dialog counts only while it is showing and once any of its texts contains text;
     * the wait lasts 10 s unless the caller gives more.
     */
    private fun dialogWith(text: String, timeoutMs: Long = 10_000): AlertDialog {
        var found: AlertDialog? = null
        await(timeoutMs) {
            found = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.texts().any { t -> t.contains(text) } }
            found != null
        }
        return found!!
    }
}
