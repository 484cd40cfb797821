package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.FirmwareFileDomainUseCase
import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [FirmwareFileDomainUseCase] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class FirmwareFileFactory(private val definition: ModuleDefinition) : (ParameterList) ->
FirmwareFileUseCase {

    override fun invoke(it: ParameterList): FirmwareFileUseCase {
        // A class without public constructors ends here with IllegalStateException rather than a
        // Koin resolution error.
        val constructor = FirmwareFileDomainUseCase::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${FirmwareFileDomainUseCase::class.java}'")

        // Generic type arguments are erased, so two parameters sharing a raw class get the same
        // lookup.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as FirmwareFileDomainUseCase
    }
}
