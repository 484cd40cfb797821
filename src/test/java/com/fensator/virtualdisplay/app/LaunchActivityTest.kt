/*
 * Drives LaunchActivity under Robolectric through its two first-run prompts and the splash that
 * follows them. Each test builds the activity from the same launcher intent, answers the license
 * and location dialogs with the shared awaitDialog and click helpers, then checks which activity
 * was started and whether the launch screen is finishing. Answers carry over between launches
 * inside one test: once both prompts are accepted, a later launch shows no dialog and only waits
 * out the splash delay. A last device saved through Koin before the build reaches the scan screen
 * as an intent extra.
 */
package com.fensator.virtualdisplay.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.advance
import com.fensator.virtualdisplay.app.scan.ScanActivity
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.prefs.SaveLastConnectedDeviceUseCase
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * An explicit component plus the MAIN action and LAUNCHER category, so each build starts
     * LaunchActivity the way a home-screen tap does.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, LaunchActivity::class.java.name)

    @Test
    fun agreementThenLocationThenScanScreenWithTheLastDevice() {
        val last = Device("00:50:C2:00:00:05", "MEVO", DeviceType.MEVO)
        // Saved before the activity is built, so the launch finds it and passes it on as the
        // "device" extra checked below.
        app.getKoin().get<SaveLastConnectedDeviceUseCase>().executeNow(last)

        val activity = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // The location prompt appears only after the license is accepted, so the two dialogs must
        // be answered in this order.
        awaitDialog(app.getString(R.string.license_title)).click(DialogInterface.BUTTON_POSITIVE)
        awaitDialog(app.getString(R.string.location_title)).click(DialogInterface.BUTTON_POSITIVE)

        var next: Intent? = null
        // The start may come after queued work, so this polls. nextStartedActivity hands each
        // started intent out once, which is why it is kept in next and not read a second time.
        await { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(ScanActivity::class.java.name, next!!.component!!.className)
        assertEquals(last, next!!.getParcelableExtra<Device>("device"))
        assertTrue(activity.isFinishing)

        // Both prompts were accepted: the next start goes straight on, after the splash delay.
        ShadowDialog.reset()
        // ShadowDialog.reset() above clears the latest-dialog record, so the null check at the end
        // only sees dialogs raised by this second launch.
        val again = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // Each poll moves the clock on by 1500 ms until the delayed start fires.
        await { advance(1500); shadowOf(again).nextStartedActivity != null }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun theSplashGoesOnWhenTheAppComesBackDuringIt() {
        // This first launch accepts both prompts, so the next launch goes straight to the splash.
        val first = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        awaitDialog(app.getString(R.string.license_title)).click(DialogInterface.BUTTON_POSITIVE)
        awaitDialog(app.getString(R.string.location_title)).click(DialogInterface.BUTTON_POSITIVE)
        await { shadowOf(first).nextStartedActivity != null }

        // The user leaves while the splash shows, once its delay is set, and comes back.
        val splash = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup()
        val main = shadowOf(Looper.getMainLooper())
        // Waits until the main looper holds a task due at least 1000 ms ahead, the splash delay.
        // Leaving before it is set would test something else.
        await { main.nextScheduledTaskTime.toMillis() >= SystemClock.uptimeMillis() + 1000 }
        splash.pause().stop()
        // 2000 ms passes while stopped, and no activity is started in that time.
        advance(2000)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        splash.restart().resume()
        // After coming back, the splash still leads on to the next screen.
        await { advance(1500); shadowOf(splash.get()).nextStartedActivity != null }
    }

    @Test
    fun refusingEitherPromptClosesTheApp() {
        val refused = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // Refusing the license finishes the screen without starting anything.
        awaitDialog(app.getString(R.string.license_title)).click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(refused.isFinishing)
        assertNull(shadowOf(refused).nextStartedActivity)

        val second = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // The refusal above left nothing recorded, so the license prompt shows again and must be
        // accepted before the location prompt.
        awaitDialog(app.getString(R.string.license_title)).click(DialogInterface.BUTTON_POSITIVE)
        awaitDialog(app.getString(R.string.location_title)).click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(second.isFinishing)
        assertNull(shadowOf(second).nextStartedActivity)
    }
}
