package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadMetierZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadMetierZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadMetierZoneUseCase> {
    /**
     * p1 goes unused, so parameters supplied at injection time never reach the constructor.
     */
    override fun invoke(p1: ParameterList): ReadMetierZoneUseCase {
    // Class.constructors holds public constructors only, in unspecified order; with exactly one
    // public constructor the pick is fixed.
    var constructor = ReadMetierZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        return constructor.newInstance(*args) as ReadMetierZoneUseCase
    }
    throw IllegalStateException("No constructor found for class '${ReadMetierZoneUseCase::class.java}'")
}
}
