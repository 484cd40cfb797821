/*
 * Builds WritePasswordAttemptUseCase by reflection whenever Koin calls this function object,
 * taking the first public constructor and resolving each of its parameter types from the module
 * definition.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.WritePasswordAttemptUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class WritePasswordAttemptUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> WritePasswordAttemptUseCase {
    override fun invoke(it: ParameterList): WritePasswordAttemptUseCase {
        val constructor =
            WritePasswordAttemptUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${WritePasswordAttemptUseCase::class.java}'"
                )

        // Order matters: parameterTypes follows the constructor signature, so a signature (A, B)
        // maps to [instance of A, instance of B] for newInstance below.
        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        return constructor.newInstance(*args) as WritePasswordAttemptUseCase
    }
}
