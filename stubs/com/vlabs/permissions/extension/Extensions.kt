// Stand-in for com.vlabs.permissions (not served by any registry): the members this app calls,
// written from its callers (app/BaseBleActivity.kt). The builder and the listeners DSL.
package com.vlabs.permissions.extension

import androidx.fragment.app.FragmentActivity
import com.vlabs.permissions.request.PermissionRequest
import com.vlabs.permissions.request.runtime.RuntimePermissionRequest
import com.vlabs.permissions.request.runtime.nonce.PermissionNonce

class PermissionRequestBuilder(
    private val activity: FragmentActivity,
    private val permissions: Array<out String>
) {
    /**
     * Attaches the request to the activity (a headless fragment receives Android's answer).
     * Call it from onCreate or later, before the state is saved.
     */
    fun build(): PermissionRequest = RuntimePermissionRequest(activity, permissions.toList())
}

fun FragmentActivity.permissionsBuilder(vararg permissions: String): PermissionRequestBuilder {
    require(permissions.isNotEmpty()) { "No permission to request" }
    return PermissionRequestBuilder(this, permissions)
}

class PermissionListenersBuilder {
    private var accepted: (List<String>) -> Unit = {}
    private var denied: (List<String>) -> Unit = {}
    private var permanentlyDenied: (List<String>) -> Unit = {}
    private var rationale: (List<String>, PermissionNonce) -> Unit = { _, _ -> }

    fun onAccepted(callback: (List<String>) -> Unit) {
        accepted = callback
    }

    fun onDenied(callback: (List<String>) -> Unit) {
        denied = callback
    }

    fun onPermanentlyDenied(callback: (List<String>) -> Unit) {
        permanentlyDenied = callback
    }

    fun onShouldShowRationale(callback: (List<String>, PermissionNonce) -> Unit) {
        rationale = callback
    }

    internal fun build(): PermissionRequest.Listener = object : PermissionRequest.Listener {
        override fun onAccepted(permissions: List<String>) = accepted(permissions)

        override fun onDenied(permissions: List<String>) = denied(permissions)

        override fun onPermanentlyDenied(permissions: List<String>) = permanentlyDenied(permissions)

        override fun onShouldShowRationale(permissions: List<String>, nonce: PermissionNonce) =
            rationale(permissions, nonce)
    }
}

fun PermissionRequest.listeners(block: PermissionListenersBuilder.() -> Unit) {
    addListener(PermissionListenersBuilder().apply(block).build())
}
