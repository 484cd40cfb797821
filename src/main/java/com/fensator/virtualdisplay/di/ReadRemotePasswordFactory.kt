package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordDomainUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [ReadRemotePasswordDomainUseCase] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class ReadRemotePasswordFactory(private val definition: ModuleDefinition) : (ParameterList) ->
ReadRemotePasswordUseCase {

    /**
     * The ParameterList is not forwarded; the instance depends only on what the Koin definition
     * can resolve.
     */
    override fun invoke(it: ParameterList): ReadRemotePasswordUseCase {
        val constructor = ReadRemotePasswordDomainUseCase::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${ReadRemotePasswordDomainUseCase::class.java}'")

        // Constructor failures surface wrapped in InvocationTargetException; the cast to the
        // reflected class always succeeds.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as ReadRemotePasswordDomainUseCase
    }
}
