/*
 * Tests the scan screen: the list of controllers taken from radio, the contents of a row, rescans
 * by pull-to-refresh, and how Connect starts DeviceActivity with the chosen Device. It also covers
 * reconnecting to the last device when it is seen, scanning only once Bluetooth is on, and closing
 * when permissions are refused. There is no shared setup, so each test installs what it needs
 * first. That is either installStandIns, or SystemPermissionDialog and SimulatedRadio for the
 * permission cases.
 */
package com.fensator.virtualdisplay.app.scan

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.device
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.prefs.SaveDeviceInConnectedList
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.runMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permissions.SystemPermissionDialog

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The swipe gesture's end: SwipeRefreshLayout calls its listener. */
    private fun pullToRefresh(activity: ScanActivity) {
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        // Reflection reads SwipeRefreshLayout's private mListener field and calls onRefresh
        // directly, instead of simulating a touch gesture; a change to that field name in the
        // library breaks this helper.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Counts 0 while no adapter is set, so polling can begin before the list is bound.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    @Test
    fun scanListsTheControllersAndConnectOpensTheDevice() {
        val radio = installStandIns()
        // A controller connected before is known by its kind; the others show as unknown until then
        app.getKoin().get<SaveDeviceInConnectedList>().executeNow(radio.controllers[1].device())

        // A null ScanActivityArgs gives no last device, so nothing is reconnected on its own,
        // unlike in the reconnect test.
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivityArgs(null).intent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_scan)
        // Waits up to 15 s for the three controllers to show.
        await(15_000) { list.count() == 3 }
        // The list holds each controller's name and "MAC - RSSI"; a row shows them with its kind image
        val shown = (list.adapter as ScanAdapter).currentList.associate { it.deviceName to it.macAndRSSI }
        assertEquals(radio.controllers.map { it.deviceName }.toSet(), shown.keys)
        (list.adapter as ScanAdapter).currentList.forEach { assertEquals("${it.macAddress} - RSSI: ${it.rssi}", it.macAndRSSI) }
        assertEquals(radio.controllers.map { it.macAddress }.toSet(), (list.adapter as ScanAdapter).currentList.map { it.macAddress }.toSet())
        // The first laid-out row is compared with the first item in currentList.
        val firstRow = list.getChildAt(0)
        val first = (list.adapter as ScanAdapter).currentList[0]
        assertEquals(first.deviceName, firstRow.findViewById<TextView>(R.id.device_name).text.toString())
        assertEquals(first.macAndRSSI, firstRow.findViewById<TextView>(R.id.device_mac_signal).text.toString())
        val kinds = (list.adapter as ScanAdapter).currentList.associate { it.deviceName to it.deviceType }
        // Only the controller saved to the connected list above is expected with its kind; the
        // other two show as UNKNOWN.
        assertEquals(mapOf("EM4 LOCAL" to DeviceType.UNKNOWN, "MEVO ETH" to DeviceType.MEVO, "SLIM" to DeviceType.UNKNOWN), kinds)
        // The expected image follows the first item's kind, so the check holds whichever
        // controller comes first.
        val image = if (first.deviceType == DeviceType.MEVO) R.drawable.controller_mevo else R.drawable.controller_unknown
        assertEquals(image, shadowOf(firstRow.findViewById<ImageView>(R.id.device_image).drawable).createdFromResId)

        // Pull to refresh scans again; with none in range, the placeholder shows
        radio.controllers.clear()
        pullToRefresh(activity)
        await(15_000) { activity.findViewById<View>(R.id.scan_placeholder).visibility == View.VISIBLE }
        assertEquals(0, list.count())

        // Refills the list with the default controllers, so the next refresh finds three again.
        radio.controllers.addAll(simulator.SimulatedRadio.defaultControllers())
        pullToRefresh(activity)
        await(15_000) { list.count() == 3 }
        list.getChildAt(0).findViewById<View>(R.id.device_connect).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DeviceActivity::class.java.name, started.intent.component!!.className)
        // The started intent carries the Device under the "device" extra, and it must equal the
        // first listed item.
        assertEquals((list.adapter as ScanAdapter).currentList[0], started.intent.getParcelableExtra<Device>("device"))
    }

    @Test
    fun theLastConnectedDeviceIsReconnectedWhenSeen() {
        val radio = installStandIns()
        // The Device built from this controller is passed as the last connected device.
        val last = radio.controllers[2].device()
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivityArgs(last).intent(app)).setup().get()
        var started: android.content.Intent? = null
        // Polls until some activity start is recorded, with no click made in between, proving that
        // the screen connects on its own when it sees that device.
        await(15_000) { started = shadowOf(activity).nextStartedActivityForResult?.intent; started != null }
        assertEquals(last.macAddress, started!!.getParcelableExtra<Device>("device")!!.macAddress)
    }

    @Test
    fun bluetoothTurnedOnFromTheAppScansOnlyOnceTheAdapterIsOn() {
        installStandIns()
        // The adapter is off at launch, so the screen first asks to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivityArgs(null).intent(app)).setup().get()
        awaitDialog(app.getString(R.string.alert_enable_bluetooth_message)).click(DialogInterface.BUTTON_POSITIVE)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_scan)
        // A scan publishes its list 5 s after it starts: none has started while the adapter turns on
        Thread.sleep(6_000)
        // runMainLooper runs whatever became due during the 6 s sleep; the list stays empty
        // because no scan was started.
        runMainLooper()
        assertEquals(0, list.count())

        // Only this broadcast reporting STATE_ON lets the scan begin.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        await(15_000) { list.count() == 3 }
    }

    @Test
    fun aDeniedPermissionShowsTheAppsDialogAndCloses() {
        // Permission requests go to SystemPermissionDialog; the assertion below shows that at
        // least one request was made.
        SystemPermissionDialog.install()
        simulator.SimulatedRadio.install()
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivityArgs(null).intent(app)).setup().get()
        assertTrue(SystemPermissionDialog.requests.isNotEmpty())
        awaitDialog(app.getString(R.string.alert_permission_settings)).click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        // Refusing the settings dialog closes the screen without starting any other activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aRationaleThenDenyCloses() {
        SystemPermissionDialog.install()
        simulator.SimulatedRadio.install()
        val pm = shadowOf(app.packageManager)
        // Marking all four permissions as needing a rationale makes the screen show its rationale
        // dialog, which is refused here.
        listOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
            .forEach { pm.setShouldShowRequestPermissionRationale(it, true) }
        val activity = Robolectric.buildActivity(ScanActivity::class.java, ScanActivityArgs(null).intent(app)).setup().get()
        awaitDialog(app.getString(R.string.alert_permission_rationale)).click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }
}
