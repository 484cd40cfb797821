// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.core.parameter

/** The values a definition is given when it is resolved. */
class ParameterList(vararg val values: Any?) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T> component1(): T = values[0] as T
    @Suppress("UNCHECKED_CAST")
    operator fun <T> component2(): T = values[1] as T
}

typealias ParameterDefinition = () -> ParameterList

fun parametersOf(vararg values: Any?) = ParameterList(*values)

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
