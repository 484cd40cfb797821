/*
 * Builds a GetLastConnectedDeviceUseCase for Koin by reflection: the module definition is kept at
 * construction, and each invoke finds the constructor, resolves its argument types from that
 * definition and calls it.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.prefs.GetLastConnectedDeviceUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class GetLastConnectedDeviceFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * The ParameterList is ignored, and each call creates a new object.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = GetLastConnectedDeviceUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${GetLastConnectedDeviceUseCase::class.java}'")
    // Types are mapped in declared order, so a constructor taking (A, B) gets [instance of A,
    // instance of B].
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as GetLastConnectedDeviceUseCase
  }
}
