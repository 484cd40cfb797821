/*
 * Builds a ReadControllerStatusUseCase for Koin by reflection and returns it as
 * ReadControllerStatusUseCaseInterface; invoke picks a public constructor, resolves each of its
 * parameter types from the module, then calls that constructor.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCase
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class ReadControllerStatusFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, ReadControllerStatusUseCaseInterface> {
  override fun invoke(it: ParameterList) : ReadControllerStatusUseCaseInterface {
    val constructor =
            ReadControllerStatusUseCase::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${ReadControllerStatusUseCase::class.java}'")
    // Arguments come only from the module lookup, since the incoming ParameterList is never read.
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadControllerStatusUseCase
  }
}
