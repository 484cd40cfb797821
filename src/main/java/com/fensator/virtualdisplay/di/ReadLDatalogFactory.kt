/*
 * Supplies ReadLDatalogUseCase to Koin through reflection, asking the held module definition for
 * each constructor dependency by class and then invoking that constructor.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.datalog.ReadLDatalogUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadLDatalogFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * Any supplied ParameterList is unused; a new use case is returned per call.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = ReadLDatalogUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${ReadLDatalogUseCase::class.java}'")
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    // newInstance wraps a constructor exception in InvocationTargetException instead of rethrowing
    // it directly.
    return constructor.newInstance(*parameters) as ReadLDatalogUseCase
  }
}
