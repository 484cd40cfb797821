// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.androidx.scope.ext.android

import android.content.ComponentCallbacks
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.core.StandAloneKoinContext
import org.koin.core.scope.Scope

fun ComponentCallbacks.getOrCreateScope(scopeId: String): Scope =
    StandAloneKoinContext.koinContext.getOrCreateScope(scopeId)

/** Closes [scope] when the owner reaches [event]. */
fun LifecycleOwner.bindScope(scope: Scope, event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) {
    lifecycle.addObserver(LifecycleEventObserver { _, current -> if (current == event) scope.close() })
}
