/*
 * Checks the Share screen: a file is picked through ACTION_OPEN_DOCUMENT, the same button then
 * changes to share, and sharing starts a system chooser that wraps an ACTION_SEND carrying the
 * picked URI as its stream. The file is written straight into the provider's folder. Reading it
 * back through contentResolver proves that the shared URI points at that file, and after the
 * chooser returns, the screen goes back to DeviceFragment.
 */
package com.fensator.virtualdisplay.app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import documents.DocumentPicker
import documents.DocumentsProviderTransport
import documents.LocalDocumentsProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<DeviceActivity>? = null

    /** Closing the device screen ends its link, so no screen loop outlives the test. */
    @After
    fun closeScreen() {
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun sharesTheChosenFileThroughTheSystemChooser() {
        val radio = installStandIns()
        val folder = Robolectric.setupContentProvider(DocumentsProviderTransport::class.java, LocalDocumentsProvider.AUTHORITY)
            .provider.folder.apply { mkdirs() }
        File(folder, "PUMP.cpcs").writeText("<UserApplication/>")
        val activity = openDevice(radio.controllers[2]).also { screen = it }.get()

        chooseMenu(activity, R.id.action_share)
        await { activity.findViewById<View>(R.id.share_file) != null }
        activity.findViewById<View>(R.id.share_file).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        // The picked intent is kept so that its data URI can be compared with the stream that is
        // shared.
        val picked = DocumentPicker.pick(app, request, "PUMP.cpcs")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked)
        // Waits until the screen shows the name of the picked file.
        await { activity.findViewById<TextView>(R.id.program_file_name).text.toString() == "PUMP.cpcs" }
        // After a pick, the share_file button's label changes to the share label; the next click
        // on the same view shares the file.
        assertEquals(app.getString(R.string.share_program_datalog_share_button),
            activity.findViewById<TextView>(R.id.share_file).text.toString())

        activity.findViewById<View>(R.id.share_file).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(R.string.share_program_datalog_dialog_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        assertEquals(picked.data, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Reading the URI through contentResolver must return the text written above.
        assertEquals("<UserApplication/>", app.contentResolver.openInputStream(picked.data!!)!!.reader().readText())

        // The chooser's result carries no data; it only has to bring the screen back to
        // DeviceFragment.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment }
    }
}
