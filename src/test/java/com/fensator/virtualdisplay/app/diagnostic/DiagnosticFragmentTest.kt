/*
 * Drives the device screen's Diagnostic menu against simulated Bluetooth controllers under
 * Robolectric and checks the text each diagnostic tab shows. Before every test, installStandIns
 * gives a fresh SimulatedBleClient. Each test opens a DeviceActivity through open, which records
 * it in opened so close can tear every screen down afterwards, and then picks the menu entry.
 * openDiagnostic waits for the tab pager to appear. tabs reads the tab titles, and rows switches
 * the pager to one page, finds that page's fragment inside DiagnosticFragment, lays its list out
 * and turns each row into a title-to-value pair. Controller fields and bytes written into
 * simulated memory before opening set what the app reads.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import simulator.ControllerKind
import simulator.SimulatedBleClient
import simulator.SimulatedController
import simulator.SimulatedController.Companion.PROG
import simulator.SimulatedController.Companion.TABCONF

@RunWith(RobolectricTestRunner::class)
class DiagnosticFragmentTest {

    /**
     * Application context, used only to look up the localized dialog titles the tests wait for.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Replaced in standIns before every test; its controllers list is where each test takes or
     * adds the controller it opens.
     */
    private lateinit var radio: SimulatedBleClient
    /**
     * Every screen opened through open is kept here, so close can pause, stop and destroy it even
     * after an assertion has failed.
     */
    private val opened = mutableListOf<ActivityController<DeviceActivity>>()

    @Before
    fun standIns() {
        radio = installStandIns()
    }

    /** Closes the device screens, so that their connections stop polling the controllers. */
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun diagnosticShowsTheHardwareApplicationAndEthernetTabsOfTheController() {
        // Index 1 is the controller that reports type SIM-MEVOETH, an Ethernet model, so a third
        // tab is expected.
        val activity = openDiagnostic(radio.controllers[1])

        assertEquals(listOf("Hardware", "Application", "Ethernet"), tabs(activity))
        val hardware = rows<HardwareFragment>(activity, 0)
        assertEquals("SIM-MEVOETH", hardware["Controller type"])
        assertEquals("1.0.0/1.0.0", hardware["Boot version"])
        assertEquals("1.1.0/1.1.0", hardware["Bootloader version"])
        assertEquals("2.0.0/1.4.0", hardware["Firmware version"])
        assertEquals("12 digital / 2 analog", hardware["Inputs"])
        assertEquals("8 digital / 1 analog", hardware["Outputs"])
        assertEquals("Running", hardware["Controller status"])
        assertEquals("No error", hardware["Error code"])

        val application = rows<ApplicationFragment>(activity, 1)
        assertEquals("DEMO", application["Project name"])
        assertEquals("1.0", application["Project version"])
        assertEquals("SIMULATOR", application["Author"])
        assertEquals("2.0.0", application["Programming software version"])
        // Zone rows have two value fields, which rows joins as "used | maximum", so 8192 | 8192 is
        // a full parameter zone.
        assertEquals("8192 | 8192", application["Parameters"])
        assertEquals("576 | 1024", application["Digital data"])
        assertEquals("288 | 600", application["Other data"])
        assertEquals("10240 | 16384", application["Program"])
        assertEquals("2 | 152", application["Specific functions"])

        val ethernet = rows<EthernetFragment>(activity, 2)
        assertEquals("MEVO ETH", ethernet["Controller label"])
        assertEquals("Static", ethernet["IP mode"])
        assertEquals("192.168.1.50", ethernet["IP address"])
        assertEquals("255.255.255.0", ethernet["Subnet mask"])
        assertEquals("192.168.1.1", ethernet["Gateway"])
    }

    @Test
    fun aGprsControllerShowsTheGprsTabInsteadOfEthernet() {
        // A fourth controller of kind EM4 with code EM43GS, appended to radio.controllers before
        // openDiagnostic, like the stock controllers the other tests open.
        val gprs = SimulatedController(ControllerKind.EM4, "EM43GS", "EM4 3G", "C0:FE:E0:00:00:43")
        radio.controllers += gprs
        val activity = openDiagnostic(gprs)

        assertEquals(listOf("Hardware", "Application", "GPRS"), tabs(activity))
        val page = rows<GprsFragment>(activity, 2)
        assertEquals("SIMNET", page["Operator"])
        assertEquals("-73 dBm", page["Signal strength"])
        assertEquals("356938035643809", page["IMEI"])
        assertEquals("+33600000001", page["MSISDN"])
    }

    @Test
    fun theControllerStateAndTheProgramSettingsAreFormatted() {
        // Index 0 gets no network tab; its configuration table is patched at offsets from TABCONF
        // before the screen reads it.
        val em4 = radio.controllers[0].apply {
            running = false
            // The expected error code "258" is 0x102 written in decimal, which is the low 16 bits
            // of this value.
            status = 0x40000102
            firmwareVersion = "2.0.200"                                       // a release byte above 127
            base.write(TABCONF + 211, byteArrayOf(1, 0xD2.toByte(), 0x04))   // keypad locked, password 1234
            base.write(TABCONF + 216, byteArrayOf(0xFA.toByte(), 0, 2))       // cycle 250, watchdog error
            // Bytes go in low byte first: 0x1B, 0x0A comes back as the hex text "0A1B", just as
            // 0xD2, 0x04 above is 0x04D2, which is 1234.
            base.write(TABCONF + 840, byteArrayOf(0x1B, 0x0A))                // checksum 0x0A1B
        }
        val activity = openDiagnostic(em4)

        assertEquals(listOf("Hardware", "Application"), tabs(activity))
        val hardware = rows<HardwareFragment>(activity, 0)
        assertEquals("1.0.0", hardware["Boot version"])
        // 200 must come back as 200, not as -56, its value when read as a signed byte.
        assertEquals("2.0.200", hardware["Firmware version"])
        assertEquals("Stopped", hardware["Controller status"])
        assertEquals("258", hardware["Error code"])

        val application = rows<ApplicationFragment>(activity, 1)
        assertEquals("Locked", application["Keypad lock"])
        assertEquals("Yes", application["Program password"])
        assertEquals("250 ms", application["Cycle time"])
        assertEquals("Enabled", application["Watchdog"])
        assertEquals("0A1B", application["Checksum"])
        // These maxima differ from the MEVO's 16384 and 152, so the limits depend on the
        // controller kind.
        assertEquals("24576 | 40960", application["Program"])
        assertEquals("2 | 272", application["Specific functions"])
    }

    @Test
    fun aSlimWithoutProgramShowsItsFixedLimitsAndNoBootloaderNorNetworkTab() {
        // Zeroing 0x1000 bytes from PROG leaves no program, so every "used" value and the project
        // name are expected as "?" while the maxima stay fixed.
        val slim = radio.controllers[2].apply { base.fill(PROG, 0x1000, 0) }
        val activity = openDiagnostic(slim)

        assertEquals(listOf("Hardware", "Application"), tabs(activity))
        val hardware = rows<HardwareFragment>(activity, 0)
        // Null means rows found no row with that title: the row is absent, not blank.
        assertNull(hardware["Bootloader version"])
        assertEquals("1.1.0", hardware["Firmware version"])

        val application = rows<ApplicationFragment>(activity, 1)
        assertEquals("?", application["Project name"])
        assertEquals("? ms", application["Cycle time"])
        assertEquals("? | 6144", application["Parameters"])
        assertEquals("? | 2048", application["Digital data"])
        assertEquals("? | 8192", application["Program"])
        assertEquals("? | 80", application["Specific functions"])
    }

    @Test
    fun anOldFirmwareOffersTheUpdateInsteadOfTheDiagnostic() {
        // A base firmware of 1.6.0 makes the menu raise the wrong-version dialog instead of
        // opening the diagnostic.
        val activity = open(radio.controllers[0].apply { firmwareVersion = "1.6.0" })
        chooseMenu(activity, R.id.action_diagnostic)
        // The negative button declines the update, so the container must then hold something other
        // than a DiagnosticFragment.
        awaitDialog(app.getString(R.string.firmware_wrong_version_title)).click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.container) is DiagnosticFragment)
    }

    @Test
    fun aFailedReadShowsTheErrorAndGoesBack() {
        // A controller that locks itself refuses its configuration table.
        val mevo = radio.controllers[1]
        val activity = open(mevo)
        // Set only after open, so the device screen connects normally and only the diagnostic read
        // is refused.
        mevo.needsProductPassword = true
        chooseMenu(activity, R.id.action_diagnostic)
        awaitDialog(app.getString(R.string.diagnosis_error_reading_diagnostic)).click(DialogInterface.BUTTON_POSITIVE)
        // Once the error dialog is acknowledged, the screen must come back to the device panel.
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment }
    }

    /** Opens the device screen for [controller], chooses Diagnostic and waits for its tabs. */
    private fun openDiagnostic(controller: SimulatedController): DeviceActivity {
        val activity = open(controller)
        chooseMenu(activity, R.id.action_diagnostic)
        // A visible pager signals that the tabs are ready; 20 seconds leaves room for the reads
        // over the simulated link.
        await(20_000) { activity.findViewById<View>(R.id.viewPager)?.visibility == View.VISIBLE }
        return activity
    }

    /**
     * openDevice yields an ActivityController, which is remembered for close before get() returns
     * the DeviceActivity.
     */
    private fun open(controller: SimulatedController): DeviceActivity = openDevice(controller).also { opened += it }.get()

    private fun tabs(activity: DeviceActivity): List<String> {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab titles in display order, so a missing or extra network tab changes the list.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** The rows of the tab at [position] (a [T] page): title to value, "used | maximum" for zones. */
    private inline fun <reified T : Fragment> rows(activity: DeviceActivity, position: Int): Map<String, String> {
        // Selecting the page first makes the pager create that page's fragment before it is looked
        // up.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = position
        var page: RecyclerView? = null
        // Retried until DiagnosticFragment holds a child of type T whose view is a RecyclerView;
        // the cast throws if the container holds another fragment.
        await {
            val diagnostic = activity.supportFragmentManager.findFragmentById(R.id.container) as DiagnosticFragment
            page = diagnostic.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view as? RecyclerView
            page != null
        }
        val list = page!!
        // Measuring and laying out at 1080 x 8000 px makes the list bind its rows as child views;
        // only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // associate keeps the last row when two rows share a title.
        return (0 until list.childCount).map { list.getChildAt(it) }.associate { row ->
            val text = { id: Int -> row.findViewById<TextView>(id)?.text?.toString() }
            // A row without a value field is a zone row and is read as value1 | value2; a row
            // without a title stops the test at !!.
            text(R.id.title)!! to (text(R.id.value) ?: "${text(R.id.value1)} | ${text(R.id.value2)}")
        }
    }
}
