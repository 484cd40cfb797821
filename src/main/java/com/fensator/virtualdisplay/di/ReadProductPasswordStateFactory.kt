package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateDomainUsecase
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateUsecase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [ReadProductPasswordStateDomainUsecase] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class ReadProductPasswordStateFactory(private val definition: ModuleDefinition) : (ParameterList) ->
ReadProductPasswordStateUsecase {

    override fun invoke(it: ParameterList): ReadProductPasswordStateUsecase {
        // Java returns public constructors in no particular order, so adding a second public
        // constructor makes the choice unpredictable.
        val constructor = ReadProductPasswordStateDomainUsecase::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${ReadProductPasswordStateDomainUsecase::class.java}'")

        // Arguments are spread in declaration order, one Koin lookup per parameter; any
        // unresolvable type aborts construction.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as ReadProductPasswordStateDomainUsecase
    }
}
