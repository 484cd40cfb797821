/*
 * Supplies ReadLabelZoneUseCase objects: invoke reflects a public constructor, pulls one
 * dependency per parameter type from the Koin module definition and constructs the use case.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadLabelZoneUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [ReadLabelZoneUseCase]
 */
class ReadLabelZoneUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ReadLabelZoneUseCase  {
    /**
     * Every call builds a new object through reflection; the factory itself keeps no instance
     * between calls.
     */
    override fun invoke(it: ParameterList): ReadLabelZoneUseCase =
        with(ReadLabelZoneUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${ReadLabelZoneUseCase::class.java}'")) {
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            newInstance(*args.toTypedArray())
        } as ReadLabelZoneUseCase
}
