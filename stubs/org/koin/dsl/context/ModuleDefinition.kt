// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind
import kotlin.reflect.KClass

/** A module body: its declarations are added to [koinContext] under [path]. */
class ModuleDefinition(val path: String, val koinContext: KoinContext, private val override: Boolean = false) {

    /**
     * createOnStart is ignored in this stub. In Koin 1.0 it makes every single of this module be
     * created when Koin starts.
     */
    fun module(
        path: String,
        createOnStart: Boolean = false,
        override: Boolean = false,
        definition: ModuleDefinition.() -> Unit
    ): ModuleDefinition {
        val fullPath = if (this.path.isEmpty()) path else "${this.path}.$path"
        return ModuleDefinition(fullPath, koinContext, override || this.override).apply(definition)
    }

    /**
     * createOnStart is ignored here. Koin 1.0 builds such a single eagerly at start; this stub
     * builds it only on first resolution.
     */
    inline fun <reified T : Any> single(
        name: String = "",
        createOnStart: Boolean = false,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = provide(name, T::class, Kind.Single, override, "", definition)

    inline fun <reified T : Any> factory(
        name: String = "",
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = provide(name, T::class, Kind.Factory, override, "", definition)

    inline fun <reified T : Any> scope(
        scopeId: String,
        name: String = "",
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = provide(name, T::class, Kind.Scope, override, scopeId, definition)

    fun <T> provide(
        name: String,
        clazz: KClass<*>,
        kind: Kind,
        override: Boolean,
        scopeId: String,
        definition: Definition<T>
    ): BeanDefinition<T> = BeanDefinition(name, clazz, kind, path, definition, scopeId).also {
        koinContext.declare(it, override || this.override)
    }

    /** Resolves a dependency as seen from this module's path. */
    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = koinContext.resolve(name, T::class, parameters, path)
}
