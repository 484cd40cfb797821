/*
 * Builds the WriteLockRemotePasswordUsecase binding from WriteLockRemotePasswordDomainUseCase by
 * calling its constructor reflectively with arguments drawn from the module, ignoring any
 * ParameterList the caller passes.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordDomainUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordUsecase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class WriteLockRemotePasswordFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, WriteLockRemotePasswordUsecase> {
  override fun invoke(it: ParameterList) : WriteLockRemotePasswordUsecase {
    val constructor =
            WriteLockRemotePasswordDomainUseCase::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${WriteLockRemotePasswordDomainUseCase::class.java}'")
    // The lookups run again on every invoke, so dependency resolution is repeated for each new
    // instance.
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    // Failures inside the constructor come out of newInstance wrapped in an
    // InvocationTargetException.
    return constructor.newInstance(*parameters) as WriteLockRemotePasswordDomainUseCase
  }
}
