/*
 * Produces ReadLabelCFUseCase objects for Koin through reflection, with each constructor argument
 * looked up by its class in the stored module definition.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadLabelCFFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * Ignores runtime parameters; only module lookups feed the constructor.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = ReadLabelCFUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${ReadLabelCFUseCase::class.java}'")
    // A zero-argument constructor yields an empty array, and newInstance then calls it with no
    // arguments.
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadLabelCFUseCase
  }
}
