/*
 * Returns a new TimeUseCase on each invoke, built through its first public constructor with
 * arguments resolved by class from the Koin module definition.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.TimeUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>TimeUseCaseFactory</code> to produce a <code>TimeUseCase</code>. */
class TimeUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, TimeUseCase> {
  override fun invoke(it: ParameterList) : TimeUseCase {
    val constructor = TimeUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${TimeUseCase::class.java}'")
    // One lookup per declared parameter, in declaration order.
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    // The cast matches the class whose constructor was used.
    return constructor.newInstance(* args) as TimeUseCase
  }
}
