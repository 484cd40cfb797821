/*
 * Creates ReadIdentityUseCase instances on demand from the module given at construction, exposing
 * them as ReadIdentityUseCaseInterface.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class ReadIdentityFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, ReadIdentityUseCaseInterface> {
  override fun invoke(it: ParameterList) : ReadIdentityUseCaseInterface {
    // Reflection sees only public constructors, so a class without one fails here with an
    // IllegalStateException naming the class.
    val constructor =
            ReadIdentityUseCase::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${ReadIdentityUseCase::class.java}'")
    // Parameter types are resolved in declaration order, so the array lines up with the
    // constructor signature.
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as ReadIdentityUseCase
  }
}
