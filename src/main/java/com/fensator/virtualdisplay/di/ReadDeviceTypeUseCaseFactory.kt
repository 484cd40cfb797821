/*
 * Resolves ReadDeviceTypeUseCase through reflection, so its constructor dependencies need no hand
 * wiring: Koin provides each argument by type, and the new object is cast back to the use-case
 * type.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadDeviceTypeUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [ReadDeviceTypeUseCase]
 */
class ReadDeviceTypeUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadDeviceTypeUseCase  {
    override fun invoke(it: ParameterList): ReadDeviceTypeUseCase =
        with(ReadDeviceTypeUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${ReadDeviceTypeUseCase::class.java}'")) {
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            // The list is spread as varargs; a type mismatch or an exception thrown inside the
            // constructor comes out of this reflective call.
            newInstance(*args.toTypedArray())
        } as ReadDeviceTypeUseCase
}
