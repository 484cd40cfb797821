package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ReadFileUseCase
import com.fensator.virtualdisplay.domain.ReadFileUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [ReadFileUseCase] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class ReadFileFactory(private val definition: ModuleDefinition) : (ParameterList) ->
ReadFileUseCaseInterface {

    override fun invoke(it: ParameterList): ReadFileUseCaseInterface {
        // Only public constructors are candidates, and their array order is unspecified.
        val constructor = ReadFileUseCase::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${ReadFileUseCase::class.java}'")

        // newInstance wraps constructor exceptions in InvocationTargetException; a missing Koin
        // definition fails the lookup before construction.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as ReadFileUseCase
    }
}
