package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadParamZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadParamZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadParamZoneUseCase> {
    override fun invoke(p1: ParameterList): ReadParamZoneUseCase {
    // p1 is never read; only the first public constructor is tried.
    var constructor = ReadParamZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        // Lookup uses erased raw classes, so each dependency is found by its class alone, ignoring
        // generic arguments.
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        return constructor.newInstance(*args) as ReadParamZoneUseCase
    }
    throw IllegalStateException("No constructor found for class '${ReadParamZoneUseCase::class.java}'")
}
}
