/*
 * Creates a ReadNumberSpecificFunctionUseCase through reflection when Koin invokes this function
 * object, filling the constructor's parameters with instances looked up in the module definition
 * by their classes.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadNumberSpecificFunctionUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadNumberSpecificFunctionUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadNumberSpecificFunctionUseCase {
    override fun invoke(it: ParameterList): ReadNumberSpecificFunctionUseCase {
        val constructor =
            ReadNumberSpecificFunctionUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException(
                    "No constructor found for class '${ReadNumberSpecificFunctionUseCase::class.java}'"
                )

        // parameterTypes keeps declaration order, so the mapped args line up with the constructor;
        // for a constructor taking (A, B), args is [A instance, B instance].
        val parameterTypes = constructor.parameterTypes
        // Each constructor argument is resolved from the module by its class.
        val args = parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()

        return constructor.newInstance(*args) as ReadNumberSpecificFunctionUseCase
    }
}
