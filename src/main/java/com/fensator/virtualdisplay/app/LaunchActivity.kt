/*
 * Splash screen that takes the user through a licence dialog and a location dialog, then opens the
 * scan screen and finishes. onCreate observes the agreement flag, and accepting the licence leads
 * to the location check. That check either shows the location dialog or schedules a delayed
 * launch. Accepting location makes the view model emit navigateToMainActivity, which launches at
 * once, while refusing either dialog finishes the activity. onStop cancels a scheduled launch and
 * onStart re-posts it while launchPending is set.
 */
package com.fensator.virtualdisplay.app

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.scan.ScanActivityArgs
import com.fensator.virtualdisplay.utils.EventObserver
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchActivity : AppCompatActivity() {

    private val viewModel: LaunchViewModel by viewModel()

    private var handler: Handler = Handler()
    private val startMainActivity = Runnable { startNextScreen() }
    /**
     * Set once the delayed launch is scheduled, so that onStart knows to re-post it after the
     * activity was stopped.
     */
    private var launchPending = false

    private fun startNextScreen() {
        // Passes the device that the view model read at construction, which may be null.
        ScanActivityArgs(viewModel.lastConnectedDevice).launch(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        bindScope(getOrCreateScope("LaunchActivity"))
        viewModel.navigateToMainActivity.observe(this, EventObserver {
            startNextScreen()
        })
        viewModel.shouldShowAgreement.observe(this, EventObserver {
            // True means the licence has not been accepted yet.
            if (it) showAlert() else checkLocationAlertShown()
        })
    }

    // Shows the splash screen briefly before moving on to the next screen
    private fun dismissAfterHandler() {
        launchPending = true
        handler.postDelayed(startMainActivity, 1500L)
    }

    override fun onStart() {
        super.onStart()
        if (launchPending) {
            handler.removeCallbacks(startMainActivity)
            // Restarts the full 1500 ms wait rather than resuming the time that was left.
            handler.postDelayed(startMainActivity, 1500L)
        }
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(startMainActivity)
    }

    private fun showAlert() {
        AlertDialog.Builder(this)
            .setTitle(R.string.license_title)
            .setMessage(R.string.license_text)
            .setCancelable(false)
            .setPositiveButton(R.string.license_accept) { _, _ ->
                viewModel.getAcceptedClick()
                checkLocationAlertShown()
            }
            .setNegativeButton(R.string.license_refuse) { _, _ ->
                finish()
            }
            .show()
    }

    private fun checkLocationAlertShown() {
        viewModel.shouldShowLocation.observe(this, EventObserver {
            if (it) showLocationAlert() else dismissAfterHandler()
        })
    }

    private fun showLocationAlert() {
        AlertDialog.Builder(this)
            .setTitle(R.string.location_title)
            .setMessage(R.string.location_content)
            .setCancelable(false)
            .setPositiveButton(R.string.license_accept) { _, _ ->
                viewModel.getAcceptedLocation()
            }
            .setNegativeButton(R.string.license_refuse) { _, _ ->
                finish()
            }
            .show()
    }
}
