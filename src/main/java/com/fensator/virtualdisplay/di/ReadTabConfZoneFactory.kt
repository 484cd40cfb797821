package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadTabConfZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadTabConfZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadTabConfZoneUseCase> {
    override fun invoke(p1: ParameterList): ReadTabConfZoneUseCase {
    // p1 is ignored here; only public constructors are candidates.
    var constructor = ReadTabConfZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        // Arguments follow parameterTypes order, which matches the constructor signature, so the
        // spread call lines each resolved instance up with its parameter.
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        return constructor.newInstance(*args) as ReadTabConfZoneUseCase
    }
    throw IllegalStateException("No constructor found for class '${ReadTabConfZoneUseCase::class.java}'")
}
}
