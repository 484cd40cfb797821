/*
 * Creates a DisconnectActionUseCase without naming its dependencies: the first public constructor
 * that reflection returns is used, and Koin supplies an instance for each of its parameter types.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [DisconnectActionUseCase]
 */
class DisconnectActionUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> DisconnectActionUseCase  {
    /**
     * Throws IllegalStateException when the class exposes no public constructor, because
     * firstOrNull then yields null.
     */
    override fun invoke(it: ParameterList): DisconnectActionUseCase =
        with(DisconnectActionUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${DisconnectActionUseCase::class.java}'")) {
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            newInstance(*args.toTypedArray())
        } as DisconnectActionUseCase
}
