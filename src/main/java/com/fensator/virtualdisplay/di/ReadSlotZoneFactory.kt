package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadSlotZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadSlotZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadSlotZoneUseCase> {
    override fun invoke(p1: ParameterList): ReadSlotZoneUseCase {
    var constructor = ReadSlotZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        // Exceptions thrown inside the constructor reach the caller wrapped in
        // InvocationTargetException, not as their own type.
        return constructor.newInstance(*args) as ReadSlotZoneUseCase
    }
    // Reached only when the use case has no public constructor at all.
    throw IllegalStateException("No constructor found for class '${ReadSlotZoneUseCase::class.java}'")
}
}
