/*
 * Builds the datalog reader that Koin hands out for ReadDatalogBleUseCaseInterface, and the result
 * is always a ReadLocalDatalogBleUseCase. Invoke ignores its parameters and pulls seven
 * collaborators from the module's Koin registry in order: an identity reader, a
 * table-configuration reader, two named base use cases, a datalog file writer, a run/stop use case
 * and a datalog clear use case. It then passes them by position to the constructor. Two of the
 * lookups are selected by definition name as well as by type.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.model.PDatalogBaseUtil
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.domain.WriteDatalogFileInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogBleUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.datalog.ReadLocalDatalogBleUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ReadDatalogDefinition(private val module: ModuleDefinition) : Function1<ParameterList, ReadDatalogBleUseCaseInterface> {
  override operator fun invoke(it: ParameterList): ReadDatalogBleUseCaseInterface {
    val readIdentityRequest: InstanceRequest = InstanceRequest("", ReadIdentityUseCaseInterface::class, null,
      emptyParameterDefinition())
    val readIdentityUseCase : ReadIdentityUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadIdentityUseCaseInterface>(readIdentityRequest)
    val readTabConfRequest: InstanceRequest = InstanceRequest("", ReadTabConfUseCaseInterface::class, null,
      emptyParameterDefinition())
    val readTabConfUseCase : ReadTabConfUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadTabConfUseCaseInterface>(readTabConfRequest)
    val readPDatalogBaseUtilRequest: InstanceRequest = InstanceRequest("base-pdatalog-util", BaseUseCaseInterface::class, null,
      emptyParameterDefinition())
    // Generic type arguments are erased at run time, so the request carries only
    // BaseUseCaseInterface::class and the PDatalogBaseUtil argument here is not checked. The name
    // "base-pdatalog-util" is what selects this definition, and a wrong binding would show up
    // later as a ClassCastException where a PDatalogBaseUtil value is used.
    val readPDatalogBaseUtilUseCase : BaseUseCaseInterface<PDatalogBaseUtil> = module.koinContext.instanceRegistry.resolve<BaseUseCaseInterface<PDatalogBaseUtil>>(readPDatalogBaseUtilRequest)
    val readLDatalogBaseRequest: InstanceRequest = InstanceRequest("base", BaseUseCaseWithCommandInterface::class, null,
      emptyParameterDefinition())
    // The same rule applies here: the name "base" decides which BaseUseCaseWithCommandInterface
    // definition is returned, and LogDatalogs is assumed, not verified.
    val readLDatalogBaseUseCase : BaseUseCaseWithCommandInterface<LogDatalogs> = module.koinContext.instanceRegistry.resolve<BaseUseCaseWithCommandInterface<LogDatalogs>>(readLDatalogBaseRequest)
    val writeDatalogFileRequest: InstanceRequest = InstanceRequest("", WriteDatalogFileInterface::class, null,
      emptyParameterDefinition())
    val writeDatalogFile : WriteDatalogFileInterface = module.koinContext.instanceRegistry.resolve<WriteDatalogFileInterface>(writeDatalogFileRequest)
    val runStopRequest: InstanceRequest = InstanceRequest("", RunStopUseCase::class, null,
      emptyParameterDefinition())
    val runStopUseCase : RunStopUseCase = module.koinContext.instanceRegistry.resolve<RunStopUseCase>(runStopRequest)
    val clearDatalogRequest: InstanceRequest = InstanceRequest("", ClearDatalogUseCase::class, null,
      emptyParameterDefinition())
    val clearDatalogUseCase: ClearDatalogUseCase =  module.koinContext.instanceRegistry.resolve<ClearDatalogUseCase>(clearDatalogRequest)
    // Arguments go by position into ReadLocalDatalogBleUseCase, so their order must match its
    // constructor.
    return ReadLocalDatalogBleUseCase(readIdentityUseCase, readTabConfUseCase, readPDatalogBaseUtilUseCase, readLDatalogBaseUseCase, writeDatalogFile, runStopUseCase, clearDatalogUseCase)
  }
}
