package com.fensator.virtualdisplay

import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * Runs the main looper, and lets the app's worker threads run, until [condition] holds.
 */
fun await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        runMainLooper()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/**
 * Runs what the main looper has queued, a bounded number of tasks at a time: the virtual display
 * asks for a new layout pass from each layout pass, so the looper is never idle while it shows.
 */
fun runMainLooper() {
    val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
    var tasks = 0
    while (!looper.isIdle && tasks++ < 500) looper.runOneTask()
}

/**
 * Lets [ms] of the main looper's clock pass, a frame (16 ms) at a time, running what falls due in
 * each as [runMainLooper] does (idleMainLooper would never end while the virtual display shows).
 */
fun advance(ms: Long) {
    var left = ms
    while (left > 0) {
        val step = minOf(16L, left)
        ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(step))
        runMainLooper()
        left -= step
    }
}

/** The newest dialog that is showing, once one with [title] or [message] text shows. */
fun awaitDialog(text: String): AlertDialog {
    var found: AlertDialog? = null
    await {
        found = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.texts().any { t -> t.contains(text) } }
        found != null
    }
    return found!!
}

fun AlertDialog.texts(): List<String> = listOfNotNull(
    findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString(),
    findViewById<TextView>(android.R.id.message)?.text?.toString()
)

fun Dialog.click(which: Int) {
    (this as AlertDialog).getButton(which).performClick()
    runMainLooper()
}

/**
 * The stand-ins the program starts with: the simulated controllers and radio in the app's Koin
 * graph, the system permission dialog, the app's permissions granted and Bluetooth on.
 */
fun installStandIns(): simulator.SimulatedBleClient {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    permissions.SystemPermissionDialog.install()
    org.robolectric.Shadows.shadowOf(app).grantPermissions(*app.packageManager
        .getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    return simulator.SimulatedRadio.install()
}

/** The device as the scan screen hands it to the device screen. */
fun simulator.SimulatedController.device() = com.fensator.virtualdisplay.domain.model.Device(
    macAddress, deviceName, com.fensator.virtualdisplay.domain.model.DeviceType.valueOf(kind.name), rssi)

/** Opens the device screen for [controller] as the scan screen does, and waits for its panel. */
fun openDevice(controller: simulator.SimulatedController): org.robolectric.android.controller.ActivityController<com.fensator.virtualdisplay.app.device.DeviceActivity> {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val activity = org.robolectric.Robolectric.buildActivity(
        com.fensator.virtualdisplay.app.device.DeviceActivity::class.java,
        com.fensator.virtualdisplay.app.device.DeviceActivityArgs(controller.device()).intent(app)
    ).setup()
    await(20_000) { panelLines(activity.get()).any { it.isNotBlank() } }
    return activity
}

/** The four lines of the virtual display that shows. */
fun panelLines(activity: android.app.Activity): List<String> {
    val ids = listOf(
        listOf(R.id.em4View, R.id.em4_line1, R.id.em4_line2, R.id.em4_line3, R.id.em4_line4),
        listOf(R.id.mevoView, R.id.mevo_line1, R.id.mevo_line2, R.id.mevo_line3, R.id.mevo_line4),
        listOf(R.id.slimView, R.id.slim_line1, R.id.slim_line2, R.id.slim_line3, R.id.slim_line4))
    val shown = ids.firstOrNull { activity.findViewById<android.view.View>(it[0])?.visibility == android.view.View.VISIBLE }
        ?: return emptyList()
    return shown.drop(1).map { activity.findViewById<TextView>(it).text.toString() }
}

/** Presses and releases a key of the virtual display. */
fun android.view.View.pressKey() {
    dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
}

/** Opens the device screen's menu (the toolbar's right button) and chooses [itemId]. */
fun chooseMenu(activity: android.app.Activity, itemId: Int) {
    activity.findViewById<android.view.View>(R.id.right_menu).performClick()
    val window = org.robolectric.Shadows.shadowOf(activity.application).latestPopupWindow
    fun lists(v: android.view.View): List<android.widget.ListView> = when (v) {
        is android.widget.ListView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }
    val list = lists(window.contentView).first()
    val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
}
