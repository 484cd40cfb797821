package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import com.fensator.virtualdisplay.domain.ble.ReadDeviceTypeUseCase
import com.fensator.virtualdisplay.domain.ble.ScreenResponseUseCase
import com.fensator.virtualdisplay.domain.ble.SendButtonActionUseCase
import com.fensator.virtualdisplay.domain.ble.SendProgramUseCase
import com.fensator.virtualdisplay.domain.ble.WriteConnectionTimeoutUseCase
import com.fensator.virtualdisplay.domain.ble.WriteProductPasswordUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateUsecase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordUseCase
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import com.fensator.virtualdisplay.domain.prefs.SaveDeviceInConnectedList
import com.fensator.virtualdisplay.domain.prefs.SaveLastConnectedDeviceUseCase

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Builds a DeviceViewModel by resolving each use case directly from the Koin instance registry,
 * one request per dependency.
 */
internal class DeviceViewModelDefinition(private val module: ModuleDefinition) : Function1<ParameterList, DeviceViewModel> {
  override operator fun invoke(it: ParameterList): DeviceViewModel {
    // The Device is not resolved from the registry; the caller must pass it as the first parameter
    // when requesting the view model, so each instance is bound to one device.
    val d: Device = it.component1()
    // An empty name selects the unnamed definition of the type, and emptyParameterDefinition
    // forwards no parameters, so none of these dependencies receives the Device.
    val irUcf: InstanceRequest = InstanceRequest("", ConnectActionUseCase::class, null,
        emptyParameterDefinition())
    val cauc : ConnectActionUseCase = module.koinContext.instanceRegistry.resolve<ConnectActionUseCase>(irUcf)
    val idUcf: InstanceRequest = InstanceRequest("", DisconnectActionUseCase::class, null,
        emptyParameterDefinition())
    val dauc : DisconnectActionUseCase = module.koinContext.instanceRegistry.resolve<DisconnectActionUseCase>(idUcf)
    val ioUcf: InstanceRequest = InstanceRequest("", ObserveConnectResultUseCase::class, null,
        emptyParameterDefinition())
    val ocruc : ObserveConnectResultUseCase = module.koinContext.instanceRegistry.resolve<ObserveConnectResultUseCase>(ioUcf)
    val rdUcf: InstanceRequest = InstanceRequest("", ReadDeviceTypeUseCase::class, null,
        emptyParameterDefinition())
    val rdtuc : ReadDeviceTypeUseCase = module.koinContext.instanceRegistry.resolve<ReadDeviceTypeUseCase>(rdUcf)
    val scUcf: InstanceRequest = InstanceRequest("", SaveDeviceInConnectedList::class, null,
      emptyParameterDefinition())
    val sdiclu : SaveDeviceInConnectedList = module.koinContext.instanceRegistry.resolve<SaveDeviceInConnectedList>(scUcf)
    val srpUcf: InstanceRequest = InstanceRequest("", ScreenResponseUseCase::class, null,
      emptyParameterDefinition())
    val sruc : ScreenResponseUseCase = module.koinContext.instanceRegistry.resolve<ScreenResponseUseCase>(srpUcf)
    val sbrUcf: InstanceRequest = InstanceRequest("", SendButtonActionUseCase::class, null,
      emptyParameterDefinition())
    val sbauc : SendButtonActionUseCase = module.koinContext.instanceRegistry.resolve<SendButtonActionUseCase>(sbrUcf)
    val pwrUcf: InstanceRequest = InstanceRequest("", WriteProductPasswordUseCase::class, null,
      emptyParameterDefinition())
    val wppuc : WriteProductPasswordUseCase = module.koinContext.instanceRegistry.resolve<WriteProductPasswordUseCase>(pwrUcf)
    val dcUcf: InstanceRequest = InstanceRequest("", SaveLastConnectedDeviceUseCase::class, null,
      emptyParameterDefinition())
    val sldcuc : SaveLastConnectedDeviceUseCase = module.koinContext.instanceRegistry.resolve<SaveLastConnectedDeviceUseCase>(dcUcf)
    val hfrUcf: InstanceRequest = InstanceRequest("", HapticFeedbackEnabledUseCase::class, null,
      emptyParameterDefinition())
    val hfeuc : HapticFeedbackEnabledUseCase = module.koinContext.instanceRegistry.resolve<HapticFeedbackEnabledUseCase>(hfrUcf)
    val spUcf: InstanceRequest = InstanceRequest("", SendProgramUseCase::class, null,
      emptyParameterDefinition())
    val spuc : SendProgramUseCase = module.koinContext.instanceRegistry.resolve<SendProgramUseCase>(spUcf)
    val wtUcf: InstanceRequest = InstanceRequest("", WriteConnectionTimeoutUseCase::class, null,
      emptyParameterDefinition())
    val wctuc : WriteConnectionTimeoutUseCase = module.koinContext.instanceRegistry.resolve<WriteConnectionTimeoutUseCase>(wtUcf)
    // For interface types, whichever implementation is registered under the interface is the one
    // injected here.
    val tcfUcf: InstanceRequest = InstanceRequest("", ReadTabConfUseCaseInterface::class, null,
      emptyParameterDefinition())
    val rtcuci : ReadTabConfUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadTabConfUseCaseInterface>(tcfUcf)
    val rpUcf: InstanceRequest = InstanceRequest("", ReadRemotePasswordUseCase::class, null,
      emptyParameterDefinition())
    val rrpuc : ReadRemotePasswordUseCase = module.koinContext.instanceRegistry.resolve<ReadRemotePasswordUseCase>(rpUcf)
    val ppUcf: InstanceRequest = InstanceRequest("", ReadProductPasswordStateUsecase::class, null,
      emptyParameterDefinition())
    val uc : ReadProductPasswordStateUsecase = module.koinContext.instanceRegistry.resolve<ReadProductPasswordStateUsecase>(ppUcf)
    val idfUcf: InstanceRequest = InstanceRequest("", ReadIdentityUseCaseInterface::class, null,
      emptyParameterDefinition())
    val riuci : ReadIdentityUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadIdentityUseCaseInterface>(idfUcf)
    // Arguments are positional and must follow DeviceViewModel's constructor order. Every type
    // here is distinct, so the compiler catches a swap, but a new dependency needs both a resolve
    // above and an argument here.
    return DeviceViewModel(d,cauc,dauc,ocruc,rdtuc,sdiclu,sruc,sbauc,wppuc,sldcuc,hfeuc,spuc,wctuc,rtcuci,rrpuc,uc, riuci)
  }
}
