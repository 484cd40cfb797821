package com.fensator.virtualdisplay

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fensator.virtualdisplay.app.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import permissions.SystemPermissionDialog
import simulator.SimulatedRadio

/**
 * The program's start (README): Robolectric launches LaunchActivity from the launcher intent, with
 * the stand-ins in place (simulated controllers and radio, the system permission dialog), accepts
 * each prompt and follows each screen the app opens, printing what the screen shows: the licence
 * and location prompts, the scan list, then the panel of the first controller found.
 * Not a test: run it with `mvn test -Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        SimulatedRadio.install()
        SystemPermissionDialog.install()
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)

        var intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, LaunchActivity::class.java.name)
        repeat(3) { step ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("\n=== ${type.simpleName}")
            var next: Intent? = null
            await(20_000) {
                showDialogs()
                next = shadowOf(activity).nextStartedActivity
                next != null || (step > 0 && screenReady(activity))
            }
            if (next == null) {
                print(activity.window.decorView)
                if (step == 1) {
                    // The scan list: connect to the first controller found
                    val list = activity.findViewById<RecyclerView>(R.id.recycler_view_scan)
                    list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.device_connect).performClick()
                    await { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
                } else return
            }
            println("--> starts ${next!!.component!!.shortClassName}")
            intent = next!!
        }
    }

    private var shown: AlertDialog? = null

    /** Prints a new prompt and accepts it. */
    private fun showDialogs() {
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return
        if (dialog === shown || !dialog.isShowing) return
        shown = dialog
        println("[dialog] " + dialog.texts().joinToString(" / "))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let { println("  [${it.text}] pressed"); it.performClick() }
    }

    /** The scan list has rows, or the device panel shows text. */
    private fun screenReady(activity: Activity): Boolean {
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view_scan)?.adapter?.itemCount ?: 0
        if (rows >= 3) return true
        return activity is FragmentActivity && texts(activity.window.decorView).count { it.isNotBlank() } > 6 &&
            activity.findViewById<View>(R.id.em4View)?.visibility == View.VISIBLE
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is Button -> listOf("[${view.text}]")
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun print(view: View) = texts(view).filter { it.isNotBlank() }.forEach { println("  $it") }
}
