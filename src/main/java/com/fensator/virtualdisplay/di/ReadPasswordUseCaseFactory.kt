/*
 * Builds ReadPasswordUseCase by reflection, choosing its first public constructor and supplying
 * each argument from the module definition according to the parameter's class.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadPasswordUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadPasswordUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadPasswordUseCase {
    override fun invoke(it: ParameterList): ReadPasswordUseCase {
        val constructor =
            ReadPasswordUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${ReadPasswordUseCase::class.java}'"
                )

        // A constructor without parameters gives an empty array here, so no lookups happen and
        // newInstance is called with no arguments.
        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        return constructor.newInstance(*args) as ReadPasswordUseCase
    }
}
