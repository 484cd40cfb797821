/*
 * Runs the whole datalog read through DeviceActivity against the simulated BLE radio set up by
 * installStandIns. Controller 0 is named EM4 LOCAL and controller 1 MEVO ETH, with a communication
 * board. A local documents provider stands in as storage, and each test picks its own subfolder by
 * name in the folder chooser. The reading tests check the CSV the app writes and that the
 * controller's datalog memory is left all 0xFF. The empty case checks that no file is written.
 */
package com.fensator.virtualdisplay.app.datalog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import documents.DocumentPicker
import documents.DocumentsProviderTransport
import documents.LocalDocumentsProvider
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
import simulator.SimulatedController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReadDatalogFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var radio: simulator.SimulatedBleClient
    private lateinit var documents: File

    @Before
    fun standIns() {
        radio = installStandIns()
        // Set up again for each test, so each one writes into a fresh provider folder.
        documents = Robolectric.setupContentProvider(DocumentsProviderTransport::class.java, LocalDocumentsProvider.AUTHORITY)
            .provider.folder
    }

    /** The rows the simulated controller logged: one a minute from 15/01/24 08:00, inputs 1 and 2. */
    private fun loggedRows(format: (Int) -> String) = (0 until 5).map { i ->
        "15/01/24;08:0$i:00;${format(100 + 10 * i)};${format(2000 - 5 * i)}"
    }

    @Test
    fun theDatalogIsReadIntoTheChosenFolderThenClearedOnTheController() {
        val em4 = radio.controllers[0]
        val em4Files = readDatalog(em4, "em4")
        assertEquals(1, em4Files.size)
        // EM4 LOCAL, inputs 1 to 8, then six two-digit date and time fields.
        assertTrue(em4Files[0].name, em4Files[0].name.matches(Regex("EM4 LOCAL_1_8_\\d{2}(_\\d{2}){5}\\.csv")))
        // With no labels on this controller the headers are DATALOG_1 to 8. dropLast removes the
        // empty string after the final CRLF.
        assertEquals(
            listOf("DATE(DD/MM/YY);TIME(hh:mm:ss);" + (1..8).joinToString(";") { "DATALOG_$it" }) + loggedRows { "$it" },
            em4Files[0].readText(Charsets.ISO_8859_1).split("\r\n").dropLast(1)
        )
        // The base datalog area, 0x1000 bytes, reads back as all 0xFF after the clear.
        assertTrue(em4.base.read(SimulatedController.BASE_DATALOG, 0x1000).all { it == 0xFF.toByte() })
    }

    /** A controller with a communication board, in its own run of the app (one connection each). */
    @Test
    fun theDatalogOfAControllerWithABoardIsReadThenClearedOnTheBoard() {
        val mevo = radio.controllers[1]
        val mevoFiles = readDatalog(mevo, "mevo")
        assertEquals(1, mevoFiles.size)
        assertTrue(mevoFiles[0].name, mevoFiles[0].name.startsWith("MEVO ETH_1_8_"))
        // This controller labels its inputs "INPUT n (V)" and prints one decimal with '.': raw 110
        // becomes "11.0" and 1995 becomes "199.5".
        assertEquals(
            listOf("DATE(DD/MM/YY);TIME(hh:mm:ss);" + (1..8).joinToString(";") { "INPUT $it (V)" }) +
                    loggedRows { "%d.%d".format(it / 10, it % 10) },
            mevoFiles[0].readText(Charsets.ISO_8859_1).split("\r\n").dropLast(1)
        )
        // Cleared in the board's datalog area rather than the base memory.
        assertTrue(mevo.board!!.read(SimulatedController.BOARD_DATALOG, 0x1000).all { it == 0xFF.toByte() })
    }

    @Test
    fun aStoppedControllerWithNoDatalogGetsTheNoDatalogMessageAndNoFile() {
        // Stopped, so no stop prompt appears, and with a zero length there is nothing to read.
        val em4 = radio.controllers[0].apply { running = false; baseDatalogLength = 0 }
        val folder = File(documents, "empty").apply { mkdirs() }
        val activity = openDevice(em4).get()
        chooseFolder(activity, "empty")
        activity.findViewById<View>(R.id.continue_read_datalog).performClick()
        awaitDialog(app.getString(R.string.read_datalog_no_datalog_on_controller)).click(DialogInterface.BUTTON_POSITIVE)
        // Dismissing the message removes the datalog screen.
        await { activity.supportFragmentManager.findFragmentByTag(DeviceActivity.TAG_DATALOG) == null }
        assertEquals(0, folder.listFiles()!!.size)
    }

    /** Chooses Datalog in the device menu and answers the folder chooser with [folderName]. */
    private fun chooseFolder(activity: DeviceActivity, folderName: String) {
        chooseMenu(activity, R.id.action_read_datalog)
        await { activity.findViewById<View>(R.id.continue_read_datalog)?.isShown == true }
        // The first press of the continue button opens the folder chooser. The same button pressed
        // later starts the read.
        activity.findViewById<View>(R.id.continue_read_datalog).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // DocumentPicker builds the chooser's reply for the named folder, as the system picker
        // would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, DocumentPicker.pick(app, request.intent, folderName))
        // Waits until the screen shows the chosen folder name, the sign the reply was taken.
        await { activity.findViewById<TextView>(R.id.program_file_name).text.toString() == folderName }
    }

    /**
     * Opens the device screen, chooses Datalog, picks [folderName] (a new folder of the documents
     * provider), reads, stops the running controller when asked, and returns the folder's files once
     * the completion dialog names the folder.
     */
    private fun readDatalog(controller: SimulatedController, folderName: String): List<File> {
        // Made before picking, so the chooser can return it.
        val folder = File(documents, folderName).apply { mkdirs() }
        val device = openDevice(controller)
        val activity: DeviceActivity = device.get()
        chooseFolder(activity, folderName)
        activity.findViewById<View>(R.id.continue_read_datalog).performClick()
        // The controller is running, so the app asks to stop it first. Accepting stops it, as
        // checked just after.
        awaitDialog(app.getString(R.string.read_datalog_alert_running_message)).click(DialogInterface.BUTTON_POSITIVE)
        val done = awaitDialog(app.getString(R.string.read_datalog_read_complete_message, folderName))
        assertFalse(controller.running)
        val progress = activity.findViewById<ProgressBar>(R.id.progressBar)
        // When the completion dialog shows, the progress bar is full.
        assertEquals(progress.max, progress.progress)
        done.click(DialogInterface.BUTTON_POSITIVE)
        // Closes the device screen and its connection before the files are listed.
        device.pause().stop().destroy()
        return folder.listFiles()!!.sortedBy { it.name }
    }
}
