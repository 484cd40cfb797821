package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.WriteDatalogFile
import com.fensator.virtualdisplay.domain.WriteDatalogFileInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [WriteDatalogFile] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class WriteDatalogFileFactory(private val definition: ModuleDefinition) : (ParameterList) ->
WriteDatalogFileInterface {

    override fun invoke(it: ParameterList): WriteDatalogFileInterface {
        // Only public constructors are listed, in no fixed order; with none, this throws.
        val constructor = WriteDatalogFile::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${WriteDatalogFile::class.java}'")

        // Each argument is resolved by its erased parameter type, in declaration order.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as WriteDatalogFile
    }
}
