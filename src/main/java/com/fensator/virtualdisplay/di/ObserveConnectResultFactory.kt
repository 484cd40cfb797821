package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import kotlin.jvm.functions.Function1
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Koin factory that builds the use case through its first public constructor,
 * resolving each constructor parameter from the module by its class.
 */
class ObserveConnectResultFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ObserveConnectResultUseCase> {
    /**
     * p1 is not used.
     */
    override fun invoke(p1: ParameterList): ObserveConnectResultUseCase {
    var constructor = ObserveConnectResultUseCase::class.java.constructors.firstOrNull()
    if (constructor != null) {
        var types = constructor.parameterTypes
        // Every call looks the dependencies up again by raw class and builds a new use case
        // instance.
        var args = types.map{definition.getForClass<Any>(clazz = it)}.toTypedArray()
        // Failures inside the constructor surface as InvocationTargetException wrapping the real
        // cause.
        return constructor.newInstance(*args) as ObserveConnectResultUseCase
    }
    throw IllegalStateException("No constructor found for class '${ObserveConnectResultUseCase::class.java}'")
}
}
