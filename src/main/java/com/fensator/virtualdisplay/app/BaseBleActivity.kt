/*
 * Keeps a Bluetooth screen behind runtime location and Bluetooth permissions and a switched-on
 * adapter, and calls the subclass's permissionAndBleReady only when both hold. onCreate wires the
 * permission request's four outcomes, registers a receiver for adapter state changes and then
 * sends the request. Acceptance leads to checkBleStatus, which reports a missing adapter, asks to
 * turn Bluetooth on, or marks the screen ready. Each adapter on or off broadcast sends the request
 * again, so the whole chain reruns, and shouldPromptPermission makes onStart resend it once after
 * a trip to the app settings screen.
 */
package com.fensator.virtualdisplay.app

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fensator.virtualdisplay.R
import com.vlabs.permissions.extension.listeners
import com.vlabs.permissions.extension.permissionsBuilder
import com.vlabs.permissions.request.PermissionRequest
import com.vlabs.permissions.request.runtime.nonce.PermissionNonce

abstract class BaseBleActivity : BaseActivity() {
    /**
     * True only between choosing Settings in the permanently-denied dialog and the next onStart.
     * It is written to the saved state so a recreated activity still resends the request.
     */
    private var shouldPromptPermission = false

    /**
     * Set by checkBleStatus just before permissionAndBleReady runs. Nothing in this class sets it
     * back to false, even when the adapter later turns off.
     */
    var isPermissionAndBleReady = false

    /**
     * Built lazily on first use, which is the listeners call in onCreate. Requested permissions
     * are the two location ones plus one Bluetooth pair chosen by SDK level.
     */
    private val request: PermissionRequest by lazy {
        val permissions = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // From S up, the scan/connect pair is requested instead of the legacy
        // BLUETOOTH/BLUETOOTH_ADMIN pair. Location is requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            permissions.add(Manifest.permission.BLUETOOTH)
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN)
        }

        permissionsBuilder(*permissions.toTypedArray()).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The default of true applies only to a bundle lacking the key. Bundles written by
            // onSaveInstanceState always carry it.
            shouldPromptPermission = savedInstanceState.getBoolean("SHOULD_PROMPT_PERMISSION", true)
        }

        // Listeners are attached before send() so the first result has a handler. Plain denial
        // closes every activity in the task, while permanent denial offers the settings screen
        // instead.
        request.listeners {
            onAccepted { checkBleStatus() }
            onDenied { finishAffinity() }
            onPermanentlyDenied { openPermissionSettingsScreen() }
            onShouldShowRationale { _, nonce -> showRationale(nonce) }
        }

        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered here and unregistered in onDestroy, so each activity instance holds exactly
        // one registration.
        registerReceiver(bluetoothReceiver, filter)
        request.send()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("SHOULD_PROMPT_PERMISSION", shouldPromptPermission)
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before sending, so returning from Settings resends the request once,
        // not on every later start.
        if (shouldPromptPermission) {
            shouldPromptPermission = false
            request.send()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes both registrations made in onCreate.
        request.detachAllListeners()
        unregisterReceiver(bluetoothReceiver)
    }

    /**
     * Called from checkBleStatus once permissions are accepted and the adapter is on. It can run
     * more than once, since each STATE_ON broadcast restarts the chain.
     */
    abstract fun permissionAndBleReady()

    /**
     * The dialog cannot be cancelled, so the user must choose. Allow calls use() on the nonce from
     * the rationale callback, and Deny closes the task.
     */
    internal fun showRationale(permissionNonce: PermissionNonce) {
        AlertDialog.Builder(this@BaseBleActivity)
            .setTitle(getString(R.string.alert_permission_title))
            .setMessage(getString(R.string.alert_permission_rationale))
            .setCancelable(false)
            .setNegativeButton(getString(R.string.alert_deny)) { _, _ ->
                finishAffinity()
            }
            .setPositiveButton(getString(R.string.alert_allow)) { _, _ ->
                permissionNonce.use()
            }
            .show()
    }

    internal fun openPermissionSettingsScreen() {
        AlertDialog.Builder(this@BaseBleActivity)
            .setTitle(getString(R.string.alert_permission_title))
            .setMessage(getString(R.string.alert_permission_settings))
            .setCancelable(false)
            .setNegativeButton(getString(R.string.alert_cancel)) { _, _ ->
                finishAffinity()
            }
            .setPositiveButton(getString(R.string.alert_settings)) { _, _ ->
                shouldPromptPermission = true
                // The flag set just above makes onStart resend the request when this activity
                // returns. The package URI opens this app's own details page.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 1)
            }
            .show()
    }

    /**
     * Three outcomes: no adapter ends the task after OK, a disabled adapter prompts to enable it,
     * and an enabled one marks readiness.
     */
    internal fun checkBleStatus() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_enable_bluetooth_not_available))
                .setPositiveButton(getString(R.string.alert_ok)) { _, _ ->
                    finishAffinity()
                }
                .show()
        } else {
            if (!bluetoothAdapter.isEnabled) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_enable_bluetooth_title))
                    .setMessage(getString(R.string.alert_enable_bluetooth_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_allow)) { _, _ ->
                        tryEnableBle(bluetoothAdapter)
                    }
                    .setNegativeButton(getString(R.string.alert_deny)) { _, _ ->
                        finishAffinity()
                    }
                    .show()
            } else {
                // Set before the callback so the subclass already reads true inside
                // permissionAndBleReady.
                isPermissionAndBleReady = true
                permissionAndBleReady()
            }
        }
    }

    private fun tryEnableBle(bluetoothAdapter: BluetoothAdapter) {
        // enable() returning true means the adapter has started turning on, not that it is on. Its
        // later STATE_ON broadcast re-sends the request, which reaches permissionAndBleReady once
        // the adapter is on.
        val enabled = bluetoothAdapter.enable()
        // false means enabling could not even start, so the user gets a toast and the task closes.
        if (!enabled) {
            Toast.makeText(this, getString(R.string.error_enable_bluetooth), Toast.LENGTH_SHORT)
                .show()
            finishAffinity()
        }
    }

    /**
     * Only the final OFF and ON states resend the request; the TURNING_ states are ignored.
     * Turning Bluetooth off while in use brings the enable dialog back through checkBleStatus.
     */
    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing extra falls back to ERROR, which matches neither branch and does
                // nothing.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> {
                        request.send()
                    }
                    BluetoothAdapter.STATE_ON -> {
                        request.send()
                    }
                }
            }
        }
    }
}
