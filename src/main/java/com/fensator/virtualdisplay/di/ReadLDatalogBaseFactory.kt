/*
 * Creates ReadLDatalogBaseUseCase instances for a Koin module by reflection, filling every
 * constructor argument with whatever the stored ModuleDefinition returns for that argument's
 * class.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.datalog.ReadLDatalogBaseUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadLDatalogBaseFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * Runs once per request; the passed parameters play no part in construction.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = ReadLDatalogBaseUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${ReadLDatalogBaseUseCase::class.java}'")
    // Argument order follows the constructor's parameter order, so the spread array lines up with
    // the signature.
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadLDatalogBaseUseCase
  }
}
