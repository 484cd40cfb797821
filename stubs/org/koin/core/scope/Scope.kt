// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.core.scope

import org.koin.dsl.definition.BeanDefinition

/** An open scope keeps one instance of each scoped definition until it is closed. */
class Scope(val id: String, private val onClose: (Scope) -> Unit) {
    internal val instances = mutableMapOf<BeanDefinition<*>, Any>()

    fun close() {
        instances.clear()
        onClose(this)
    }
}
