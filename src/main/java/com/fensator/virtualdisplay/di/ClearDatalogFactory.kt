package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogDomainUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [ClearDatalogDomainUseCase] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class ClearDatalogFactory(private val definition: ModuleDefinition) : (ParameterList) ->
ClearDatalogUseCase {

    override fun invoke(it: ParameterList): ClearDatalogUseCase {
        // Reflection sees public constructors only; if there are several, which one is picked is
        // unspecified, and if there are none this fails.
        val constructor = ClearDatalogDomainUseCase::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${ClearDatalogDomainUseCase::class.java}'")

        // The cast cannot fail, since newInstance returns an instance of the reflected class.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as ClearDatalogDomainUseCase
    }
}
