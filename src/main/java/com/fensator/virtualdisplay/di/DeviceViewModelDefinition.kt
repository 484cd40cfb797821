/*
 * Builds a DeviceViewModel for Koin by combining one Device passed in by the caller with sixteen
 * use cases looked up in the Koin registry. Koin calls invoke with the parameters given where the
 * view model is injected. The Device is read from the first of them, and every other dependency is
 * fetched through the module's koinContext with a fresh InstanceRequest and an empty parameter
 * definition. The lookups run on every call, so each view model gets whatever instances the
 * registry returns at that moment. All sixteen definitions must be registered before the first
 * view model is requested.
 */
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
 * Holds the module so that invoke can reach its koinContext later, when the definition runs rather
 * than when the module is declared.
 */
internal class DeviceViewModelDefinition(private val module: ModuleDefinition) : Function1<ParameterList, DeviceViewModel> {
  /**
   * Resolves the dependencies in the order written, and the parameter list is used only for the
   * Device. A lookup that throws stops construction before any view model is created.
   */
  override operator fun invoke(it: ParameterList): DeviceViewModel {
    // The caller must pass the Device as the first injection parameter. The generic result is
    // checked against Device on assignment, so a value of another type fails here with a
    // ClassCastException.
    val device: Device = it.component1()
    // Each request names the class to look up, passes null as its third argument and uses
    // emptyParameterDefinition, so none of these use cases receives parameters of its own. The
    // same pattern repeats for every dependency below.
    val connectActionRequest: InstanceRequest = InstanceRequest("", ConnectActionUseCase::class, null,
        emptyParameterDefinition())
    val connectActionUseCase : ConnectActionUseCase = module.koinContext.instanceRegistry.resolve<ConnectActionUseCase>(connectActionRequest)
    val disconnectActionRequest: InstanceRequest = InstanceRequest("", DisconnectActionUseCase::class, null,
        emptyParameterDefinition())
    val disconnectActionUseCase : DisconnectActionUseCase = module.koinContext.instanceRegistry.resolve<DisconnectActionUseCase>(disconnectActionRequest)
    val observeConnectionRequest: InstanceRequest = InstanceRequest("", ObserveConnectResultUseCase::class, null,
        emptyParameterDefinition())
    val observeConnectionUseCase : ObserveConnectResultUseCase = module.koinContext.instanceRegistry.resolve<ObserveConnectResultUseCase>(observeConnectionRequest)
    val readDeviceTypeRequest: InstanceRequest = InstanceRequest("", ReadDeviceTypeUseCase::class, null,
        emptyParameterDefinition())
    val readDeviceTypeUseCase : ReadDeviceTypeUseCase = module.koinContext.instanceRegistry.resolve<ReadDeviceTypeUseCase>(readDeviceTypeRequest)
    val saveDeviceInConnectedListRequest: InstanceRequest = InstanceRequest("", SaveDeviceInConnectedList::class, null,
      emptyParameterDefinition())
    val saveDeviceInConnectedList : SaveDeviceInConnectedList = module.koinContext.instanceRegistry.resolve<SaveDeviceInConnectedList>(saveDeviceInConnectedListRequest)
    val screenResponseRequest: InstanceRequest = InstanceRequest("", ScreenResponseUseCase::class, null,
      emptyParameterDefinition())
    val screenResponseUseCase : ScreenResponseUseCase = module.koinContext.instanceRegistry.resolve<ScreenResponseUseCase>(screenResponseRequest)
    val sendButtonActionRequest: InstanceRequest = InstanceRequest("", SendButtonActionUseCase::class, null,
      emptyParameterDefinition())
    val sendButtonActionUseCase : SendButtonActionUseCase = module.koinContext.instanceRegistry.resolve<SendButtonActionUseCase>(sendButtonActionRequest)
    val writeProductPasswordRequest: InstanceRequest = InstanceRequest("", WriteProductPasswordUseCase::class, null,
      emptyParameterDefinition())
    val writeProductPasswordUseCase : WriteProductPasswordUseCase = module.koinContext.instanceRegistry.resolve<WriteProductPasswordUseCase>(writeProductPasswordRequest)
    val saveLastConnectedDeviceRequest: InstanceRequest = InstanceRequest("", SaveLastConnectedDeviceUseCase::class, null,
      emptyParameterDefinition())
    val saveLastConnectedDeviceUseCase : SaveLastConnectedDeviceUseCase = module.koinContext.instanceRegistry.resolve<SaveLastConnectedDeviceUseCase>(saveLastConnectedDeviceRequest)
    // This dependency comes from the prefs package but is resolved exactly like the BLE use cases,
    // so storage and BLE collaborators both reach the view model through the same registry.
    val hapticFeedbackEnabledRequest: InstanceRequest = InstanceRequest("", HapticFeedbackEnabledUseCase::class, null,
      emptyParameterDefinition())
    val hapticFeedbackEnabledUseCase : HapticFeedbackEnabledUseCase = module.koinContext.instanceRegistry.resolve<HapticFeedbackEnabledUseCase>(hapticFeedbackEnabledRequest)
    val sendProgramRequest: InstanceRequest = InstanceRequest("", SendProgramUseCase::class, null,
      emptyParameterDefinition())
    val sendProgramUseCase : SendProgramUseCase = module.koinContext.instanceRegistry.resolve<SendProgramUseCase>(sendProgramRequest)
    val writeConnectionTimeoutRequest: InstanceRequest = InstanceRequest("", WriteConnectionTimeoutUseCase::class, null,
      emptyParameterDefinition())
    val writeConnectionTimeoutUseCase : WriteConnectionTimeoutUseCase = module.koinContext.instanceRegistry.resolve<WriteConnectionTimeoutUseCase>(writeConnectionTimeoutRequest)
    // Interface types such as ReadTabConfUseCaseInterface are requested by the interface class, so
    // the registry must hold a definition bound to that interface, not only to an implementing
    // class.
    val readTabConfRequest: InstanceRequest = InstanceRequest("", ReadTabConfUseCaseInterface::class, null,
      emptyParameterDefinition())
    val readTabConfUseCase : ReadTabConfUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadTabConfUseCaseInterface>(readTabConfRequest)
    val readRemotePasswordRequest: InstanceRequest = InstanceRequest("", ReadRemotePasswordUseCase::class, null,
      emptyParameterDefinition())
    val readRemotePasswordUseCase : ReadRemotePasswordUseCase = module.koinContext.instanceRegistry.resolve<ReadRemotePasswordUseCase>(readRemotePasswordRequest)
    val readProductPasswordStateRequest: InstanceRequest = InstanceRequest("", ReadProductPasswordStateUsecase::class, null,
      emptyParameterDefinition())
    val readProductPasswordStateUseCase : ReadProductPasswordStateUsecase = module.koinContext.instanceRegistry.resolve<ReadProductPasswordStateUsecase>(readProductPasswordStateRequest)
    val readIdentityRequest: InstanceRequest = InstanceRequest("", ReadIdentityUseCaseInterface::class, null,
      emptyParameterDefinition())
    val readIdentityUseCase : ReadIdentityUseCaseInterface = module.koinContext.instanceRegistry.resolve<ReadIdentityUseCaseInterface>(readIdentityRequest)
    // Arguments are passed by position, so their order must follow DeviceViewModel's constructor.
    // The compiler checks each argument's type, which catches a swap only where the two types are
    // incompatible.
    return DeviceViewModel(device,connectActionUseCase,disconnectActionUseCase,observeConnectionUseCase,readDeviceTypeUseCase,saveDeviceInConnectedList,screenResponseUseCase,sendButtonActionUseCase,writeProductPasswordUseCase,saveLastConnectedDeviceUseCase,hapticFeedbackEnabledUseCase,sendProgramUseCase,writeConnectionTimeoutUseCase,readTabConfUseCase,readRemotePasswordUseCase,readProductPasswordStateUseCase, readIdentityUseCase)
  }
}
