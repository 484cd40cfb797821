// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.experimental.builder

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition

/** Declares [T], built through its first constructor with each parameter resolved by class. */
inline fun <reified T : Any> ModuleDefinition.factory(name: String = "", override: Boolean = false): BeanDefinition<T> =
    factory(name, override) { create<T>(T::class.java) }

/** Declares [T] under the type [R]. */
inline fun <reified R : Any, reified T : R> ModuleDefinition.factoryBy(name: String = "", override: Boolean = false): BeanDefinition<R> =
    factory<R>(name, override) { create<T>(T::class.java) }

fun <T : Any> ModuleDefinition.create(clazz: Class<T>): T {
    val constructor = clazz.constructors.firstOrNull() ?: error("${clazz.name} has no public constructor")
    @Suppress("UNCHECKED_CAST")
    return constructor.newInstance(*constructor.parameterTypes.map { getForClass<Any>(clazz = it) }.toTypedArray()) as T
}

fun <T : Any> ModuleDefinition.getForClass(
    name: String = "",
    clazz: Class<out T>,
    parameters: ParameterDefinition = emptyParameterDefinition()
): T = koinContext.resolve(name, clazz.kotlin, parameters, path)
