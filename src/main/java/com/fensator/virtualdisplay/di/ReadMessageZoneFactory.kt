package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadMessageZoneUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ReadMessageZoneFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ReadMessageZoneUseCase> {
    /**
     * Injection-time parameters in p1 are discarded entirely.
     */
    override fun invoke(p1: ParameterList): ReadMessageZoneUseCase {
    // If the use case gains a second public constructor, the one chosen may vary, since this array
    // carries no order.
    var constructor = ReadMessageZoneUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        return constructor.newInstance(*args) as ReadMessageZoneUseCase
    }
    throw IllegalStateException("No constructor found for class '${ReadMessageZoneUseCase::class.java}'")
}
}
