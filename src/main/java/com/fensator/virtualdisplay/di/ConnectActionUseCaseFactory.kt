/*
 * Builds a ConnectActionUseCase by reflection: it takes a public constructor of the class, asks
 * the Koin module definition for an instance of each parameter type and calls that constructor
 * with the results.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [ConnectActionUseCase]
 */
class ConnectActionUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> ConnectActionUseCase  {
    override fun invoke(it: ParameterList): ConnectActionUseCase =
        with(ConnectActionUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${ConnectActionUseCase::class.java}'")) {
            // The arguments keep the constructor's parameter order, so newInstance receives each
            // one in its matching position.
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            newInstance(*args.toTypedArray())
        } as ConnectActionUseCase
}
