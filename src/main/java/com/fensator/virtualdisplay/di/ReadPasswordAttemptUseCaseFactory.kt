/*
 * Instantiates ReadPasswordAttemptUseCase by reflection each time it is invoked: it picks the
 * first public constructor, resolves every parameter type from the module definition and spreads
 * the results into the constructor call.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadPasswordAttemptUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadPasswordAttemptUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadPasswordAttemptUseCase {
    override fun invoke(it: ParameterList): ReadPasswordAttemptUseCase {
        val constructor =
            ReadPasswordAttemptUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${ReadPasswordAttemptUseCase::class.java}'"
                )

        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        // newInstance returns an untyped object, hence the cast; an exception thrown by the
        // constructor itself arrives wrapped in InvocationTargetException.
        return constructor.newInstance(*args) as ReadPasswordAttemptUseCase
    }
}
