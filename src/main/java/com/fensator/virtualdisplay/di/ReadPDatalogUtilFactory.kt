/*
 * Produces ReadPDatalogUtilUseCase as BaseUseCaseInterface<PDatalogUtil>: invoke takes the class's
 * first public constructor, asks the module for an object of each parameter type, and instantiates
 * it.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.ReadPDatalogUtilUseCase
import com.fensator.virtualdisplay.domain.model.PDatalogUtil
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class ReadPDatalogUtilFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, BaseUseCaseInterface<PDatalogUtil>> {
  override fun invoke(it: ParameterList) : BaseUseCaseInterface<PDatalogUtil> {
    val constructor =
            ReadPDatalogUtilUseCase::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${ReadPDatalogUtilUseCase::class.java}'")
    // For example, a constructor with two parameters triggers two lookups and yields a two-element
    // argument array.
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadPDatalogUtilUseCase
  }
}
