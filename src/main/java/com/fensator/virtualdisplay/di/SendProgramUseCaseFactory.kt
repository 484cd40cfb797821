/*
 * Constructs SendProgramUseCase by reflection, asking the stored Koin module definition for one
 * instance per constructor parameter type and passing them in order.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.SendProgramUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>SendProgramUseCaseFactory</code> to produce a <code>SendProgramUseCase</code>. */
class SendProgramUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, SendProgramUseCase> {
  override fun invoke(it: ParameterList) : SendProgramUseCase {
    val constructor = SendProgramUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${SendProgramUseCase::class.java}'")
    // The element type is Any, so the array can hold whatever each lookup returns.
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    // newInstance checks argument count and types at run time.
    return constructor.newInstance(* args) as SendProgramUseCase
  }
}
