/*
 * Constructs ReadParamCFZoneUseCase reflectively and lets Koin satisfy each constructor parameter
 * by class, so a new dependency on that class needs no change here as long as the module can
 * provide it.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadParamCFZoneUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [ReadParamCFZoneUseCase]
 */
class ReadParamCFZoneUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadParamCFZoneUseCase  {
    override fun invoke(it: ParameterList): ReadParamCFZoneUseCase =
        with(ReadParamCFZoneUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${ReadParamCFZoneUseCase::class.java}'")) {
            // For a constructor with two parameters, two lookups run and give a two-element list
            // in the same order.
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            newInstance(*args.toTypedArray())
        } as ReadParamCFZoneUseCase
}
