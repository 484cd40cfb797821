// Stand-in for com.vlabs.permissions (not served by any registry): the members this app calls,
// written from its callers (app/BaseBleActivity.kt). Asks Android through a headless fragment
// and calls the listener that matches Android's answer.
package com.vlabs.permissions.request.runtime

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vlabs.permissions.request.PermissionRequest
import com.vlabs.permissions.request.runtime.nonce.PermissionNonce

/**
 * The answer is read as Android gives it:
 * - every permission granted: onAccepted;
 * - a denied permission for which Android shows no rationale after the request (never ask again,
 *   or forbidden by policy): onPermanentlyDenied with those permissions;
 * - otherwise, on a first answer: onShouldShowRationale, whose nonce asks once more;
 * - otherwise (denied again after the rationale, or the request was cancelled): onDenied.
 */
class RuntimePermissionRequest(
    private val activity: FragmentActivity,
    private val permissions: List<String>
) : PermissionRequest {

    private val listeners = mutableListOf<PermissionRequest.Listener>()

    private val fragment: PermissionsFragment

    /** True from a launch to Android's answer: a second send meanwhile waits for the same answer. */
    private var pending = false

    /** True when the launch came from a rationale's nonce. */
    private var afterRationale = false

    init {
        val manager = activity.supportFragmentManager
        val tag = FRAGMENT_TAG + permissions.joinToString(",")
        // After a recreation the fragment manager has restored the fragment: it is reused, so an
        // answer still on its way reaches this request.
        fragment = manager.findFragmentByTag(tag) as? PermissionsFragment
            ?: PermissionsFragment().also {
                manager.beginTransaction().add(it, tag).commitNowAllowingStateLoss()
            }
        fragment.onAnswer = ::onAnswer
    }

    override fun addListener(listener: PermissionRequest.Listener) {
        listeners += listener
    }

    override fun detachAllListeners() {
        listeners.clear()
    }

    override fun send() {
        launch(afterRationale = false)
    }

    private fun launch(afterRationale: Boolean) {
        if (pending) return
        pending = true
        this.afterRationale = afterRationale
        // Granted already: the answer is given at once, before send() returns (the device screen
        // reads isPermissionAndBleReady in its first onResume). Otherwise ActivityCompat.
        // requestPermissions on the activity; the answer is delivered once the fragment is started.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onAnswer(permissions.associateWith { true })
            return
        }
        fragment.launcher.launch(permissions.toTypedArray())
    }

    private fun onAnswer(answer: Map<String, Boolean>) {
        pending = false
        val current = listeners.toList()
        // An empty answer is a cancelled request.
        if (answer.isEmpty()) {
            current.forEach { it.onDenied(permissions) }
            return
        }
        val denied = permissions.filter { answer[it] != true }
        if (denied.isEmpty()) {
            current.forEach { it.onAccepted(permissions) }
            return
        }
        val permanentlyDenied = denied.filterNot {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
        when {
            permanentlyDenied.isNotEmpty() -> current.forEach { it.onPermanentlyDenied(permanentlyDenied) }
            afterRationale -> current.forEach { it.onDenied(denied) }
            else -> {
                val nonce = Nonce()
                current.forEach { it.onShouldShowRationale(denied, nonce) }
            }
        }
    }

    private inner class Nonce : PermissionNonce {
        private var used = false

        override fun use() {
            if (used) return
            used = true
            launch(afterRationale = true)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "com.vlabs.permissions:"
    }
}

/**
 * Headless fragment: its launcher asks Android, and Android's answer comes back to it through
 * the activity's onRequestPermissionsResult.
 */
class PermissionsFragment : Fragment() {

    internal var onAnswer: ((Map<String, Boolean>) -> Unit)? = null

    internal val launcher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { answer -> onAnswer?.invoke(answer) }
}
