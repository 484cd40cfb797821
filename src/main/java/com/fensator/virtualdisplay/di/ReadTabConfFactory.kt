/*
 * Supplies ReadTabConfUseCase to Koin via reflection, resolving each constructor dependency by
 * class from the module definition held at construction.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class ReadTabConfFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * Builds a new instance on every call and does not read the passed ParameterList.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = ReadTabConfUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${ReadTabConfUseCase::class.java}'")
    // Each lookup is keyed only by the parameter's class, so two parameters of one type receive
    // the same resolution.
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadTabConfUseCase
  }
}
