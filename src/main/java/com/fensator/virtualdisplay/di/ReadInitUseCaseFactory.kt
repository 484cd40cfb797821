/*
 * Builds a ReadInitUseCase by reflection: it takes the class's first public constructor, resolves
 * each of its parameter types from the Koin module definition, and calls the constructor with
 * them.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadInitUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadInitUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadInitUseCase {
    override fun invoke(it: ParameterList): ReadInitUseCase {
        // Class.constructors lists only public constructors, so a class with none of them ends
        // here with IllegalStateException.
        val constructor =
            ReadInitUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${ReadInitUseCase::class.java}'"
                )

        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        return constructor.newInstance(*args) as ReadInitUseCase
    }
}
