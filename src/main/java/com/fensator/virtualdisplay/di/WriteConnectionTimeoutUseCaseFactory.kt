/*
 * Wires WriteConnectionTimeoutUseCase through Koin by reflection: it picks a public constructor,
 * resolves each parameter type from the module definition and invokes the constructor with those
 * values before casting the result.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.WriteConnectionTimeoutUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [WriteConnectionTimeoutUseCase]
 */
class WriteConnectionTimeoutUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> WriteConnectionTimeoutUseCase  {
    override fun invoke(it: ParameterList): WriteConnectionTimeoutUseCase =
        with(WriteConnectionTimeoutUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${WriteConnectionTimeoutUseCase::class.java}'")) {
            // With several public constructors, the choice follows the order of the array that
            // Java reflection returns, and that order is not specified.
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            newInstance(*args.toTypedArray())
        } as WriteConnectionTimeoutUseCase
}
