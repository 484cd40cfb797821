/*
 * Reflectively builds WriteProductPasswordUseCase for Koin, taking the class's first public
 * constructor and feeding it dependencies that the held module definition resolves from each
 * parameter's class.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.WriteProductPasswordUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>WriteProductPasswordUseCaseFactory</code> to produce a <code>WriteProductPasswordUseCase</code>. */
class WriteProductPasswordUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, WriteProductPasswordUseCase> {
  override fun invoke(it: ParameterList) : WriteProductPasswordUseCase {
    // Only public constructors are searched, and only the first one returned is tried.
    val constructor = WriteProductPasswordUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${WriteProductPasswordUseCase::class.java}'")
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    // Constructor failures surface wrapped in InvocationTargetException.
    return constructor.newInstance(* args) as WriteProductPasswordUseCase
  }
}
