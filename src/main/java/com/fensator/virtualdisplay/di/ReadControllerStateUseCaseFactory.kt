/*
 * Produces a ReadControllerStateUseCase for Koin by calling its first public constructor
 * reflectively, with dependencies resolved from the stored module definition.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadControllerStateUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>ReadControllerStateUseCaseFactory</code> to produce a <code>ReadControllerStateUseCase</code>. */
class ReadControllerStateUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, ReadControllerStateUseCase> {
  override fun invoke(it: ParameterList) : ReadControllerStateUseCase {
    val constructor = ReadControllerStateUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${ReadControllerStateUseCase::class.java}'")
    // Arguments keep the constructor's parameter order, one lookup per declared type; a
    // parameterless constructor yields an empty array.
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    // Exceptions the constructor throws arrive wrapped by reflection.
    return constructor.newInstance(* args) as ReadControllerStateUseCase
  }
}
