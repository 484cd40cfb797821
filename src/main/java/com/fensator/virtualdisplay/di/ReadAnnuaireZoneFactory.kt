package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadAnnuaireZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadAnnuaireZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadAnnuaireZoneUseCase> {
    override fun invoke(p1: ParameterList): ReadAnnuaireZoneUseCase {
    // Only the first public constructor is tried, and the JVM fixes no order among several; p1 is
    // never consulted.
    var constructor = ReadAnnuaireZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        return constructor.newInstance(*args) as ReadAnnuaireZoneUseCase
    }
    // Thrown when no public constructor exists, for example a class whose constructors are all
    // private.
    throw IllegalStateException("No constructor found for class '${ReadAnnuaireZoneUseCase::class.java}'")
}
}
