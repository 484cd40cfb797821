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

/**
 * Supplies ReadLocalDatalogBleUseCase wherever ReadDatalogBleUseCaseInterface is requested; the
 * incoming parameter list is ignored.
 */
internal class ReadDatalogDefinition(private val module: ModuleDefinition) : Function1<ParameterList, ReadDatalogBleUseCaseInterface> {
  override operator fun invoke(it: ParameterList): ReadDatalogBleUseCaseInterface {
    val riUcf: InstanceRequest = InstanceRequest("", ReadIdentityUseCaseInterface::class, null,
      emptyParameterDefinition())
    val riuci : ReadIdentityUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadIdentityUseCaseInterface>(riUcf)
    val rtUcf: InstanceRequest = InstanceRequest("", ReadTabConfUseCaseInterface::class, null,
      emptyParameterDefinition())
    val rtcuci : ReadTabConfUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadTabConfUseCaseInterface>(rtUcf)
    // Unlike the other requests, these two look up named definitions, "base-pdatalog-util" and
    // "base". The strings must match the names in the module declarations, or this use case cannot
    // be created.
    val pdbUcf: InstanceRequest = InstanceRequest("base-pdatalog-util", BaseUseCaseInterface::class, null,
      emptyParameterDefinition())
    val buci : BaseUseCaseInterface<PDatalogBaseUtil> = module.koinContext.instanceRegistry.resolve<BaseUseCaseInterface<PDatalogBaseUtil>>(pdbUcf)
    val bucUcf: InstanceRequest = InstanceRequest("base", BaseUseCaseWithCommandInterface::class, null,
      emptyParameterDefinition())
    val bucwci : BaseUseCaseWithCommandInterface<LogDatalogs> = module.koinContext.instanceRegistry.resolve<BaseUseCaseWithCommandInterface<LogDatalogs>>(bucUcf)
    val wdfiUcf: InstanceRequest = InstanceRequest("", WriteDatalogFileInterface::class, null,
      emptyParameterDefinition())
    val wdfi : WriteDatalogFileInterface = module.koinContext.instanceRegistry.resolve<WriteDatalogFileInterface>(wdfiUcf)
    val rsUcf: InstanceRequest = InstanceRequest("", RunStopUseCase::class, null,
      emptyParameterDefinition())
    val rsuc : RunStopUseCase = module.koinContext.instanceRegistry.resolve<RunStopUseCase>(rsUcf)
    val clUcf: InstanceRequest = InstanceRequest("", ClearDatalogUseCase::class, null,
      emptyParameterDefinition())
    val cduc: ClearDatalogUseCase =  module.koinContext.instanceRegistry.resolve<ClearDatalogUseCase>(clUcf)
    // Arguments are positional and must follow ReadLocalDatalogBleUseCase's constructor order.
    return ReadLocalDatalogBleUseCase(riuci, rtcuci, buci, bucwci, wdfi, rsuc, cduc)
  }
}
