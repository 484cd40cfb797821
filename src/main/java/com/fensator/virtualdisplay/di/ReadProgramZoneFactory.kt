package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadProgramZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadProgramZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadProgramZoneUseCase> {
    /**
     * p1 is never read, so parameters supplied at injection time are ignored.
     */
    override fun invoke(p1: ParameterList): ReadProgramZoneUseCase {
    // Only public constructors are listed, in no guaranteed order, so a second public constructor
    // makes the choice unpredictable.
    var constructor = ReadProgramZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        return constructor.newInstance(*args) as ReadProgramZoneUseCase
    }
    throw IllegalStateException("No constructor found for class '${ReadProgramZoneUseCase::class.java}'")
}
}
