/*
 * Creates ReadPDatalogBaseUtilUseCase instances for a Koin module, using reflection to find a
 * public constructor and to fill each of its parameters from the module definition passed in at
 * construction.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ReadPDatalogBaseUtilUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadPDatalogBaseUtilFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * A class with no public constructor ends in IllegalStateException before any lookup.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = ReadPDatalogBaseUtilUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${ReadPDatalogBaseUtilUseCase::class.java}'")
    // One lookup per parameter type, e.g. three types produce three getForClass calls.
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadPDatalogBaseUtilUseCase
  }
}
