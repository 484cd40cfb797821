/*
 * Supplies the BaseUseCaseInterface<DC62DatalogFile> binding by constructing
 * ReadMajConfProtoCFUseCase through reflection, with every constructor argument taken from the
 * enclosing module definition rather than from call-time parameters.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.ReadMajConfProtoCFUseCase
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class ReadMajConfProtoCFFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, BaseUseCaseInterface<DC62DatalogFile>> {
  override fun invoke(it: ParameterList) : BaseUseCaseInterface<DC62DatalogFile> {
    val constructor =
            ReadMajConfProtoCFUseCase::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${ReadMajConfProtoCFUseCase::class.java}'")
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    // Exceptions thrown inside the use case constructor reach the caller wrapped by newInstance in
    // an InvocationTargetException, and the cast always succeeds because the constructor belongs
    // to that class.
    return constructor.newInstance(*parameters) as ReadMajConfProtoCFUseCase
  }
}
