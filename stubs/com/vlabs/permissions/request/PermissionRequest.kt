// Stand-in for com.vlabs.permissions (not served by any registry): the members this app calls,
// written from its callers (app/BaseBleActivity.kt). A request for a set of runtime permissions.
package com.vlabs.permissions.request

import com.vlabs.permissions.request.runtime.nonce.PermissionNonce

interface PermissionRequest {

    /**
     * Receives the answer to a [send]: exactly one of these is called per answer, with the
     * permissions it concerns.
     */
    interface Listener {
        fun onAccepted(permissions: List<String>)

        fun onDenied(permissions: List<String>)

        fun onPermanentlyDenied(permissions: List<String>)

        fun onShouldShowRationale(permissions: List<String>, nonce: PermissionNonce)
    }

    fun addListener(listener: Listener)

    fun detachAllListeners()

    /**
     * Asks Android for the permissions; the answer reaches the listeners on the main thread.
     */
    fun send()
}
