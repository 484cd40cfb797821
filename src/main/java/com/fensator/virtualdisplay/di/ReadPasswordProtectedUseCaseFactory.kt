/*
 * Produces ReadPasswordProtectedUseCase instances for Koin through reflection, passing the module
 * definition's instance for each constructor parameter type to the first public constructor.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadPasswordProtectedUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadPasswordProtectedUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadPasswordProtectedUseCase {
    override fun invoke(it: ParameterList): ReadPasswordProtectedUseCase {
        // Only the first constructor that reflection returns is used; if the class exposes no
        // public constructor, creation fails with an IllegalStateException naming the class.
        val constructor =
            ReadPasswordProtectedUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${ReadPasswordProtectedUseCase::class.java}'"
                )

        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        return constructor.newInstance(*args) as ReadPasswordProtectedUseCase
    }
}
