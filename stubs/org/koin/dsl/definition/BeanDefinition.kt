// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = (ParameterList) -> T

enum class Kind { Single, Factory, Scope }

/**
 * One declaration: what it builds ([primaryType] and the [types] it is bound to), under which
 * [name], in which module [path], and how it is kept ([kind]; [scopeId] for scoped ones).
 */
class BeanDefinition<out T>(
    val name: String,
    val primaryType: KClass<*>,
    val kind: Kind,
    val path: String,
    val definition: Definition<T>,
    val scopeId: String = ""
) {
    val types = mutableListOf<KClass<*>>(primaryType)

    infix fun bind(clazz: KClass<*>): BeanDefinition<*> = apply { types += clazz }

    fun canBind(clazz: KClass<*>, requestedName: String) =
        types.contains(clazz) && (requestedName.isEmpty() || requestedName == name)

    override fun toString() = "$kind[name='$name', class=${primaryType.java.name}, path='$path']"
}
