/*
 * Reflectively instantiates RunStopUseCase, resolving every constructor parameter by its class
 * from the Koin module definition given at construction.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>RunStopUseCaseFactory</code> to produce a <code>RunStopUseCase</code>. */
class RunStopUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, RunStopUseCase> {
  override fun invoke(it: ParameterList) : RunStopUseCase {
    // The public constructor array has no guaranteed order, so a class with several constructors
    // may not get the intended one here.
    val constructor = RunStopUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${RunStopUseCase::class.java}'")
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    return constructor.newInstance(* args) as RunStopUseCase
  }
}
