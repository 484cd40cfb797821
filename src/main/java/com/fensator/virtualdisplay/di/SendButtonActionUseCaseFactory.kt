/*
 * Creates SendButtonActionUseCase objects reflectively for Koin, passing the first public
 * constructor one dependency per parameter, each obtained from the held module definition by its
 * class.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.SendButtonActionUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>SendButtonActionUseCaseFactory</code> to produce a <code>SendButtonActionUseCase</code>. */
class SendButtonActionUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, SendButtonActionUseCase> {
  override fun invoke(it: ParameterList) : SendButtonActionUseCase {
    // No public constructor means an IllegalStateException naming the class.
    val constructor = SendButtonActionUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${SendButtonActionUseCase::class.java}'")
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    // The spread passes the resolved array as separate arguments.
    return constructor.newInstance(* args) as SendButtonActionUseCase
  }
}
