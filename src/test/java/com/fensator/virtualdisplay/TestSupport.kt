package com.fensator.virtualdisplay

import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the main looper, and lets the app's worker threads run, until [condition] holds.
 */
fun await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Lets [ms] of the main looper's clock pass (delayed posts run), then waits as [await] does. */
fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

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
    ShadowLooper.idleMainLooper()
}
