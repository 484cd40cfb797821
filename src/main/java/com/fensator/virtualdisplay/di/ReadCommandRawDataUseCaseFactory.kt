/*
 * Produces ReadCommandRawDataUseCase instances for Koin: each call reflects a public constructor
 * of the class, fetches every parameter type from the module definition and invokes the
 * constructor with those dependencies.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadCommandRawDataUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [ReadCommandRawDataUseCase]
 */
class ReadCommandRawDataUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadCommandRawDataUseCase  {
    override fun invoke(it: ParameterList): ReadCommandRawDataUseCase =
        with(ReadCommandRawDataUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${ReadCommandRawDataUseCase::class.java}'")) {
            // Each parameter is looked up by its class alone, so the module must hold a definition
            // for every type the constructor takes.
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            newInstance(*args.toTypedArray())
        } as ReadCommandRawDataUseCase
}
