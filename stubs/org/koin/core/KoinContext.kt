// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.core

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import kotlin.reflect.KClass

class NoBeanDefFoundException(msg: String) : RuntimeException(msg)
class DependencyResolutionException(msg: String) : RuntimeException(msg)
class BeanOverrideException(msg: String) : RuntimeException(msg)

/**
 * The container: every declaration of the loaded modules, the single instances, and the open
 * scopes. A definition sees the declarations of its own module path and of the paths above it.
 */
class KoinContext {
    val definitions = mutableListOf<BeanDefinition<*>>()
    private val singles = mutableMapOf<BeanDefinition<*>, Any>()
    private val scopes = mutableMapOf<String, Scope>()
    private val resolving = ArrayDeque<BeanDefinition<*>>()
    val instanceRegistry = InstanceRegistry(this)

    fun declare(definition: BeanDefinition<*>, override: Boolean) {
        val same = definitions.firstOrNull {
            it.name == definition.name && it.primaryType == definition.primaryType && it.path == definition.path
        }
        if (same != null) {
            if (!override) throw BeanOverrideException("$definition is declared twice")
            definitions.remove(same)
        }
        definitions += definition
    }

    fun getOrCreateScope(id: String): Scope = scopes.getOrPut(id) { Scope(id) { scopes.remove(it.id) } }

    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = resolve(name, T::class, parameters, null)

    /** Finds the one declaration that builds [clazz] under [name], seen from [callerPath]. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> resolve(name: String, clazz: KClass<*>, parameters: ParameterDefinition, callerPath: String?): T {
        val path = callerPath ?: resolving.lastOrNull()?.path
        var candidates = definitions.filter { it.canBind(clazz, name) }
        if (name.isEmpty() && candidates.size > 1) {
            candidates.filter { it.name.isEmpty() }.takeIf { it.isNotEmpty() }?.let { candidates = it }
        }
        if (path != null) {
            candidates = candidates.filter { isVisible(it.path, path) }
                .sortedByDescending { it.path.length }
                .let { visible -> visible.filter { it.path == visible.firstOrNull()?.path } }
        }
        val definition = candidates.firstOrNull()
            ?: throw NoBeanDefFoundException("No definition for '${clazz.java.name}' named '$name' seen from '${path ?: ""}'")
        if (definition.name.isEmpty() && candidates.distinctBy { it.path }.size < candidates.size) {
            throw DependencyResolutionException("Several definitions for '${clazz.java.name}': $candidates")
        }
        return instanceOf(definition, parameters) as T
    }

    private fun isVisible(definitionPath: String, callerPath: String) =
        definitionPath.isEmpty() || callerPath == definitionPath || callerPath.startsWith("$definitionPath.")

    private fun instanceOf(definition: BeanDefinition<*>, parameters: ParameterDefinition): Any {
        val store = when (definition.kind) {
            Kind.Single -> singles
            // This stub opens the scope when a scoped definition is first resolved, so the
            // instance is always built. Koin 1.0 instead throws a ClosedScopeException when no
            // scope with that id is open.
            Kind.Scope -> getOrCreateScope(definition.scopeId).instances
            Kind.Factory -> null
        }
        store?.get(definition)?.let { return it }
        if (resolving.contains(definition)) throw DependencyResolutionException("Cyclic resolution of $definition")
        resolving.addLast(definition)
        val instance = try {
            definition.definition(parameters()) ?: throw DependencyResolutionException("$definition gave null")
        } finally {
            resolving.removeLast()
        }
        store?.set(definition, instance)
        return instance
    }
}

class InstanceRegistry(private val context: KoinContext) {
    fun <T : Any> resolve(request: InstanceRequest): T =
        context.resolve(request.name, request.clazz, request.parameters, null)
}

/** The one context that startKoin fills. */
object StandAloneKoinContext {
    lateinit var koinContext: KoinContext
}
