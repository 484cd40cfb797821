/*
 * Builds SaveLastConnectedDeviceUseCase for Koin by reflection: the held module definition
 * supplies an object for each constructor parameter type, and the constructor is then invoked with
 * them in order.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.prefs.SaveLastConnectedDeviceUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

class SaveLastConnectedDeviceFactory(private val definition: ModuleDefinition) :
  Lambda<Any>(1), Function1<ParameterList, Any> {
  /**
   * Called by Koin with a ParameterList that plays no part here; a fresh use case comes back each
   * time.
   */
  override fun invoke(it: ParameterList): Any {
    // Builds the instance through its first public constructor, resolving each argument from the module
    val constructor = SaveLastConnectedDeviceUseCase::class.java.constructors.firstOrNull()
      ?: throw IllegalStateException("No constructor found for class '${SaveLastConnectedDeviceUseCase::class.java}'")
    val parameters = constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
    // The cast matches the class the constructor came from.
    return constructor.newInstance(*parameters) as SaveLastConnectedDeviceUseCase
  }
}
