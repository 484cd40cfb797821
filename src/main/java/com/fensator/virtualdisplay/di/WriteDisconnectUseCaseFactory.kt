/*
 * Instantiates WriteDisconnectUseCase through reflection, resolving each parameter of its first
 * public constructor from the module definition by class and passing them in order.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.WriteDisconnectUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class WriteDisconnectUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> WriteDisconnectUseCase {
    override fun invoke(it: ParameterList): WriteDisconnectUseCase {
        val constructor =
            WriteDisconnectUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${WriteDisconnectUseCase::class.java}'"
                )

        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        // The cast is needed because newInstance on a wildcard Constructor returns Any; errors
        // from inside the constructor surface wrapped in InvocationTargetException.
        return constructor.newInstance(*args) as WriteDisconnectUseCase
    }
}
