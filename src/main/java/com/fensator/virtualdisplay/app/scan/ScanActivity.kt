/*
 * Runs the BLE device scan screen: it starts a scan through ScanViewModel once the base activity
 * reports permission and Bluetooth are ready, and stops it whenever the activity pauses. Each
 * ScanState event from scanLiveData goes through render. Progress clears the horizontal list.
 * Success either fills the list or, if the device passed in through ScanActivityArgs is found,
 * opens DeviceActivity for it. Error opens a blocking dialog. The autoConnectToDevice field is the
 * only state shared between scans, and it is cleared once DeviceActivity returns RESULT_OK.
 */
package com.fensator.virtualdisplay.app.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseBleActivity
import com.fensator.virtualdisplay.app.device.DeviceActivityArgs
import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.polidea.rxandroidble2.exceptions.BleScanException
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Timer
import java.util.TimerTask

class ScanActivity : BaseBleActivity() {

  companion object {
    /**
     * Request code for every DeviceActivity launch from this screen; onActivityResult matches on
     * it.
     */
    private const val REQUEST_DEVICE = 1
  }

  private val args: ScanActivityArgs by lazy { ScanActivityArgs.deserializeFrom(intent) }
  private lateinit var swipeToRefresh: SwipeRefreshLayout
  private val scanViewModel: ScanViewModel by viewModel()
  /**
   * Each successful scan result is searched for a device with this device's MAC address. It stays
   * set until DeviceActivity returns RESULT_OK, so until then later scans can open that device
   * again instead of showing the list.
   */
  private var autoConnectToDevice: Device? = null

  private lateinit var scanAdapter: ScanAdapter
  private lateinit var progressGroup: Group
  private lateinit var scanNoDevice: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_scan)

    // Setup toolbar
    val title = getString(R.string.base_title, getString(R.string.scan_title))
    setupMenu(this)
    setupToolbar(
      FensatorToolbarBuilder(
        title = title,
        leftAction = { drawer?.openDrawer() }
      ))

    // Ties a Koin scope named "ScanActivity" to this activity's lifecycle.
    bindScope(getOrCreateScope("ScanActivity"))

    // UI
    progressGroup = findViewById(R.id.group_progress)
    swipeToRefresh = findViewById(R.id.swipe_to_refresh)
    scanNoDevice = findViewById(R.id.scan_placeholder)

    findViewById<RecyclerView>(R.id.recycler_view_scan).apply {
      scanAdapter = ScanAdapter(object : ScanEventListener {
        override fun onConnectClicked(device: Device) {
          DeviceActivityArgs(device).launchForResult(this@ScanActivity, REQUEST_DEVICE)
        }
      })
      // Devices are laid out side by side and scroll horizontally.
      layoutManager = LinearLayoutManager(this@ScanActivity, LinearLayoutManager.HORIZONTAL, false)
      adapter = scanAdapter
    }

    // The value is copied into a mutable field so it can be cleared later, while args itself stays
    // unchanged.
    autoConnectToDevice = args.device

    // The progress UI is shown right away and the swipe spinner is hidden at once, so the progress
    // group is the only loading indicator.
    swipeToRefresh.setOnRefreshListener {
      setStateToScan()
      scanViewModel.onSwipeToRefresh()
      swipeToRefresh.isRefreshing = false
    }

    swipeToRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))

    scanViewModel.scanLiveData.observe(this, EventObserver { render(it) })
  }

  override fun onPause() {
    super.onPause()
    // Scanning stops in the background. onResume starts it again only if permission and Bluetooth
    // are still ready.
    scanViewModel.stopScan()
  }

  override fun onResume() {
    super.onResume()
    if (isPermissionAndBleReady) permissionAndBleReady()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when {
      // Only a successful return from DeviceActivity turns auto-connect off. Cancelled results and
      // other request codes go to the base class.
      requestCode == REQUEST_DEVICE && resultCode == Activity.RESULT_OK -> {
        autoConnectToDevice = null
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  private fun render(scanState: ScanState) {
    when (scanState) {
      is ScanState.Progress -> {
        scanNoDevice.visibility = View.GONE
        progressGroup.visibility = View.VISIBLE
        // Passing null empties the adapter, so results from an earlier scan disappear while the
        // new one runs.
        scanAdapter.submitList(null)
      }
      is ScanState.Success -> {
        progressGroup.visibility = View.GONE
        if (scanState.list.isNotEmpty()) {
          // The match is on MAC address only; the rest of the device's fields may differ from the
          // one passed in.
          val matchingAutoConnectDevice = autoConnectToDevice?.run {
            scanState.list.firstOrNull { macAddress == it.macAddress }
          }
          if (matchingAutoConnectDevice != null) {
            // Launches DeviceActivity after 500 ms on a Timer thread. In this branch the list is
            // not submitted, so the screen keeps showing progress. A new Timer is created for each
            // Success event that contains the device.
            Timer().schedule(object : TimerTask() {
              override fun run() {
                DeviceActivityArgs(matchingAutoConnectDevice).launchForResult(this@ScanActivity, REQUEST_DEVICE)
              }
            }, 500)
          } else {
            scanAdapter.submitList(scanState.list)
          }
        } else {
          // The list was already emptied by the Progress state, so only the placeholder needs
          // showing.
          scanNoDevice.visibility = View.VISIBLE
        }
      }
      is ScanState.Error -> {
        val error = scanState.error
        // Only ScanErrorWithException carries an exception to inspect. Every other error gets the
        // generic retry dialog.
        if (error is FensatorError.ScanErrorWithException) handleError(error.error.exception)
        else showDefaultError()
      }
      else -> {}
    }
  }

  override fun permissionAndBleReady() {
    scanViewModel.startScan()
  }

  private fun setStateToScan() {
    scanNoDevice.visibility = View.GONE
    progressGroup.visibility = View.VISIBLE
    scanAdapter.submitList(null)
  }

  private fun handleError(error: Exception) {
    if (error is BleScanException) {
      when (error.reason) {
        // Location services must be on for the scan. The dialog cannot be dismissed: the user
        // either goes to settings or closes the app's task with finishAffinity.
        BleScanException.LOCATION_SERVICES_DISABLED -> {
          AlertDialog.Builder(this)
            .setMessage(getString(R.string.scan_error_enable_location))
            .setPositiveButton(getString(R.string.settings)) { dialog, _ ->
              startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(R.string.alert_cancel) { _, _ ->
              finishAffinity()
            }
            .setCancelable(false)
            .show()
        }
        else -> showDefaultError()
      }
    } else {
      showDefaultError()
    }
  }

  private fun showDefaultError() {
    AlertDialog.Builder(this)
      .setMessage(getString(R.string.scan_error_message))
      .setPositiveButton(getString(R.string.alert_retry)) { dialog, _ ->
        scanViewModel.stopScan()

        // Waits 300 ms after stopScan so the new scan does not start while the old one is still
        // stopping.
        Handler().postDelayed({
          scanViewModel.startScan()
        }, 300) // Wait a little for scan to stop
      }
      .setNegativeButton(R.string.alert_cancel) { _, _ ->
        finishAffinity()
      }
      .setCancelable(false)
      .show()
  }
}
