/*
 * Creates ReadProgramConformityUseCase reflectively for Koin: each parameter type of the first
 * public constructor is resolved from the module definition, then the constructor is called with
 * those instances in declaration order.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadProgramConformityUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadProgramConformityUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadProgramConformityUseCase {
    override fun invoke(it: ParameterList): ReadProgramConformityUseCase {
        val constructor =
            ReadProgramConformityUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${ReadProgramConformityUseCase::class.java}'"
                )

        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        // The spread operator passes the array as separate arguments; its length matches the
        // parameter count because it is mapped from parameterTypes.
        return constructor.newInstance(*args) as ReadProgramConformityUseCase
    }
}
