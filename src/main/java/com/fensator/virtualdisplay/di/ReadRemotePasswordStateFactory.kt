/*
 * Wires ReadRemotePasswordStateUseCase to its ReadRemotePasswordStateDomainUseCase implementation
 * by reflection, building a new object on each invoke with dependencies resolved through the
 * stored ModuleDefinition.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateDomainUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class ReadRemotePasswordStateFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, ReadRemotePasswordStateUseCase> {
  override fun invoke(it: ParameterList) : ReadRemotePasswordStateUseCase {
    // Only public constructors are found, and having none leads to an IllegalStateException naming
    // the class.
    val constructor =
            ReadRemotePasswordStateDomainUseCase::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${ReadRemotePasswordStateDomainUseCase::class.java}'")
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    // The object is cast to the implementation type and returned as the interface.
    return constructor.newInstance(*parameters) as ReadRemotePasswordStateDomainUseCase
  }
}
