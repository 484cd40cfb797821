/*
 * Drives the device screen's Program menu from end to end under Robolectric: reading a
 * controller's program into a .cpcs file and writing that file back. Each test opens a device
 * screen for one of radio's controllers and works through the menu, the dialogs and the document
 * picker. It then waits on the progress title, parses the saved file with ProgramParser, and
 * checks every zone that carries data against the controller's memory through assertHolds. The
 * write test first calls readProgram to create the file. It then changes the controller's memory,
 * so the final check shows that the file's values were written back over those changes.
 */
package com.fensator.virtualdisplay.app.program

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.app.program.read.ReadProgramFragment
import com.fensator.virtualdisplay.app.program.write.WriteSummaryFragment
import com.fensator.virtualdisplay.advance
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.domain.ProgramParser
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Program
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.fensator.virtualdisplay.panelLines
import documents.DocumentPicker
import documents.DocumentsProviderTransport
import documents.LocalDocumentsProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import simulator.SimulatedController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProgramReadWriteTest {

    /**
     * Supplies the resource strings that the dialogs are found by, and the context that
     * DocumentPicker needs.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set before each test by installStandIns; the tests pick their controller by index from its
     * controllers list.
     */
    private lateinit var radio: simulator.SimulatedBleClient
    private lateinit var folder: File
    private var screen: ActivityController<DeviceActivity>? = null

    @Before
    fun standIns() {
        radio = installStandIns()
        // Files saved through LocalDocumentsProvider land in this folder, so the tests read them
        // straight from disk and can also place input files in it.
        folder = Robolectric.setupContentProvider(DocumentsProviderTransport::class.java, LocalDocumentsProvider.AUTHORITY)
            .provider.folder
    }

    /** Closing the device screen ends its link, so no screen loop outlives the test. */
    @After
    fun closeScreen() {
        // Each safe call stops the chain on a null screen; on a real screen this ends the
        // connection after each test.
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun readsTheProgramIntoACpcsFileNamedAfterItInTheChosenFolder() {
        val slim = radio.controllers[2]
        val activity = openDevice(slim).also { screen = it }.get()

        // Holds every progress value polled while the title showed the saving text.
        val progressWhileSaving = readProgram(activity)

        // Every zone read moved the bar, so it stood full when the file was being saved.
        assertEquals(setOf(1000), progressWhileSaving)
        // The file is looked up under a fixed name, so parsing fails if the read saved it under
        // any other name.
        val program = File(folder, "DEMO_SLIM.cpcs").inputStream().use { ProgramParser.parse(it) }
        assertEquals("SLIM", program.programHeader.code8)
        assertEquals("1.1.0", program.programHeader.virSoft.fw)
        // Compares a list, so the order of the ten zones in the file is checked as well as their
        // names.
        assertEquals(
            listOf("Init", "Prog", "Param", "MetierSlot", "Metier", "TabConf", "message", "annuaire", "paramCF", "label"),
            program.zones.map { it.name })
        // A SLIM has no communication board: its zones are in the file, empty.
        assertEquals(listOf(Dest.CF), program.zones.filter { it.data == null }.map { it.dest }.distinct())
        // Only zones with data are compared; the empty CF zones checked above are skipped.
        assertHolds(slim, program)
    }

    @Test
    fun writesTheFileBackAfterStoppingTheControllerAndAskingTheProgramPassword() {
        val mevo = radio.controllers[1]
        val activity = openDevice(mevo).also { screen = it }.get()
        readProgram(activity)
        // Since then the controller got another program, protected by the password 1234.
        mevo.base.write(SimulatedController.PROG, ByteArray(64) { 0x55 })
        // The !! makes the test fail at once if this controller has no board.
        mevo.board!!.write(SimulatedController.MESSAGE, ByteArray(64) { 0x55 })
        // The two bytes 0xD2 and 0x04 are 1234 with the low byte first.
        mevo.base.write(SimulatedController.TABCONF + 212, byteArrayOf(0xD2.toByte(), 0x04))

        // Waits up to 20 s until the panel shows a non-blank line before the menu is opened.
        await(20_000) { panelLines(activity).any { it.isNotBlank() } }
        chooseMenu(activity, R.id.action_read_write_program)
        await { activity.findViewById<View>(R.id.write_program) != null }
        activity.findViewById<View>(R.id.write_program).performClick()
        awaitDialog(app.getString(R.string.write_program_select_file_alert_title)).click(DialogInterface.BUTTON_POSITIVE)
        // Takes the picker request the screen just started; the action check proves that it asks
        // for a single document rather than a folder.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        // Answers the picker with the file that readProgram saved earlier.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, DocumentPicker.pick(app, request, "DEMO_MEVOETH.cpcs"))
        await { fragment(activity) is WriteSummaryFragment }
        assertEquals("DEMO_MEVOETH.cpcs", activity.findViewById<TextView>(R.id.program_file_name).text.toString())
        activity.findViewById<View>(R.id.continue_program).performClick()

        // Confirms the dialog about the running controller; the final assertFalse(mevo.running)
        // checks that the controller was stopped.
        awaitDialog(app.getString(R.string.write_program_alert_running_message)).click(DialogInterface.BUTTON_POSITIVE)
        // A wrong password goes first.
        enterProgramPassword("1111")
        // Waits until the controller counts one failed attempt before the second password dialog
        // is awaited.
        await { mevo.base.read(SimulatedController.PASSWORD_ATTEMPT, 1)[0] == 1.toByte() }
        enterProgramPassword("1234")
        advance(150) // the write starts 150 ms after the password is accepted
        val title = activity.findViewById<TextView>(R.id.title_progress)
        // The write may take up to 60 s; its end is seen only through the progress title text.
        await(60_000) { title.text == app.getString(R.string.write_program_write_complete) }
        await(5_000) { fragment(activity) is DeviceFragment }

        assertFalse(mevo.running)
        val program = File(folder, "DEMO_MEVOETH.cpcs").inputStream().use { ProgramParser.parse(it) }
        assertHolds(mevo, program)
    }

    /**
     * Returns whichever fragment currently fills the container, or null if there is none.
     */
    private fun fragment(activity: DeviceActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun enterProgramPassword(password: String) {
        // Waits for the password dialog; the !! fails the test if the dialog has no password_input
        // field.
        val dialog = awaitDialog(app.getString(R.string.write_program_password_alert_message))
        dialog.findViewById<EditText>(R.id.password_input)!!.setText(password)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * Program > Read, the folder chooser answered with the documents folder, Continue; waits for
     * the read to end and the screen to return. Gives the bar's values seen while the file was saved.
     */
    private fun readProgram(activity: DeviceActivity): Set<Int> {
        chooseMenu(activity, R.id.action_read_write_program)
        await { activity.findViewById<View>(R.id.read_program) != null }
        activity.findViewById<View>(R.id.read_program).performClick()
        awaitDialog(app.getString(R.string.read_program_select_file_alert_title)).click(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser request must ask for a folder tree, not a single file.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, DocumentPicker.pick(app, request, ""))
        // The Continue button exists only once ReadProgramFragment is showing.
        await { fragment(activity) is ReadProgramFragment }
        activity.findViewById<View>(R.id.continue_read_program).performClick()

        val bar = activity.findViewById<ProgressBar>(R.id.progressBar)
        val title = activity.findViewById<TextView>(R.id.title_progress)
        // A Set keeps each distinct value once, so many polls at the same value give a single
        // entry, for example {1000}.
        val progressWhileSaving = mutableSetOf<Int>()
        await(60_000) {
            // Records the bar on every poll while the title shows the saving text; the poll
            // returns true, ending the wait, only when the title shows read complete.
            if (title.text == app.getString(R.string.read_program_writing_program)) progressWhileSaving += bar.progress
            title.text == app.getString(R.string.read_program_read_complete)
        }
        // After the read completes, the screen must return to DeviceFragment within 5 s.
        await(5_000) { fragment(activity) is DeviceFragment }
        return progressWhileSaving
    }

    /** The controller's memory holds each zone of [program] at its address (a local controller's board zones are empty). */
    private fun assertHolds(controller: SimulatedController, program: Program) {
        // Zones without data are skipped, which also keeps the board!! below from running for a
        // controller without a board.
        for (zone in program.zones.filter { it.data != null }) {
            // Zones whose dest is BASE are read from base; every other dest is read from board.
            val memory = if (zone.dest == Dest.BASE) controller.base else controller.board!!
            // The mask reads the address as unsigned 32-bit: for example, an Int address of
            // -2147483648 becomes 2147483648 rather than a negative offset. The zone name labels
            // any mismatch.
            assertArrayEquals(zone.name, zone.data, memory.read(zone.address.toLong() and 0xFFFFFFFFL, zone.size))
        }
    }
}
