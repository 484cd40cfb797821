// Stand-in for com.vlabs.permissions (not served by any registry): the members this app calls,
// written from its callers (app/BaseBleActivity.kt). The one-time token given with a rationale.
package com.vlabs.permissions.request.runtime.nonce

interface PermissionNonce {
    /**
     * Asks Android again for the permissions the rationale was about. Only the first call asks.
     */
    fun use()
}
