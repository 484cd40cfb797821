/*
 * Declares the Koin dependency graph for the app's activities, grouping definitions under named
 * module paths for the launch, scan, device and preferences screens. The device path holds most of
 * the graph. It has view models that take runtime parameters such as a Device or a DeviceType, BLE
 * use cases built fresh on each request, and a few BLE transport objects held once per
 * "DeviceActivity" scope, so every use case resolved while that scope is open shares the same
 * queue, writer and notifier. Interfaces with more than one implementation are told apart by
 * string names, and each consumer that needs a specific implementation asks for it by that name.
 * Unnamed get() calls resolve constructor parameters by type, in the constructor's declaration
 * order.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.datalog.ReadDatalogViewModel
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.app.devicepassword.UpdateDevicePasswordViewModel
import com.fensator.virtualdisplay.app.diagnostic.DiagnosticViewModel
import com.fensator.virtualdisplay.app.firmware.WriteFirmwareViewModel
import com.fensator.virtualdisplay.app.preferences.PreferencesViewModel
import com.fensator.virtualdisplay.app.program.read.ReadProgramViewModel
import com.fensator.virtualdisplay.app.runstop.RunStopViewModel
import com.fensator.virtualdisplay.app.time.TimeViewModel
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.data.ble.BleQueueImpl
import com.fensator.virtualdisplay.data.ble.QueueRepository
import com.fensator.virtualdisplay.data.ble.QueueRepositoryImpl
import com.fensator.virtualdisplay.domain.FirmwareFileDomainUseCase
import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.ReadFileUseCase
import com.fensator.virtualdisplay.domain.ReadFileUseCaseInterface
import com.fensator.virtualdisplay.domain.WriteDatalogFile
import com.fensator.virtualdisplay.domain.WriteDatalogFileInterface
import com.fensator.virtualdisplay.domain.WriteFileUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.BleNotify
import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import com.fensator.virtualdisplay.domain.ble.ReadAnnuaireZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadCommandRawDataUseCase
import com.fensator.virtualdisplay.domain.ble.ReadControllerStateUseCase
import com.fensator.virtualdisplay.domain.ble.ReadDeviceTypeUseCase
import com.fensator.virtualdisplay.domain.ble.ReadInitUseCase
import com.fensator.virtualdisplay.domain.ble.ReadLabelZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMajConfProtoCFUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMessageZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMetierZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadNumberSpecificFunctionUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPDatalogBaseUtilUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPDatalogUtilUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamCFZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordAttemptUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordProtectedUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramConformityUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadSlotZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadTabConfZoneUseCase
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.ScreenResponseUseCase
import com.fensator.virtualdisplay.domain.ble.SendButtonActionUseCase
import com.fensator.virtualdisplay.domain.ble.SendProgramUseCase
import com.fensator.virtualdisplay.domain.ble.TimeUseCase
import com.fensator.virtualdisplay.domain.ble.WriteConnectionTimeoutUseCase
import com.fensator.virtualdisplay.domain.ble.WriteDisconnectUseCase
import com.fensator.virtualdisplay.domain.ble.WritePasswordAttemptUseCase
import com.fensator.virtualdisplay.domain.ble.WriteProductPasswordUseCase
import com.fensator.virtualdisplay.domain.ble.WriteToBle
import com.fensator.virtualdisplay.domain.ble.WriteUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogDomainUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogBleUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.datalog.ReadLDatalogBaseUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ReadLDatalogUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ReadLocalDatalogBleUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ReadNotLocalDatalogBleUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.FirmwareDataDomainUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.FirmwareGenericUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.SlimFirmwareDataDomainUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.WriteResponse
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCase
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateDomainUsecase
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateUsecase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordDomainUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateDomainUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordDomainUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordUsecase
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCase
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCase
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.domain.model.PDatalogBaseUtil
import com.fensator.virtualdisplay.domain.model.PDatalogUtil
import com.fensator.virtualdisplay.domain.prefs.GetLastConnectedDeviceUseCase
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledActionUseCase
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import com.fensator.virtualdisplay.domain.prefs.SaveDeviceInConnectedList
import com.fensator.virtualdisplay.domain.prefs.SaveLastConnectedDeviceUseCase
import com.fensator.virtualdisplay.utils.JobScheduler
import com.fensator.virtualdisplay.utils.UiThread
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.experimental.builder.viewModel
import org.koin.androidx.viewmodel.ext.koin.viewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module
import org.koin.experimental.builder.factory
import org.koin.experimental.builder.factoryBy

/**
 * DI module for all the Activities.
 */
internal val activityModule = module {
    // Modules scopes
    module("LaunchActivity") {
        launchActivityModule()
    }
    module("ScanActivity") {
        scanActivityModule()
    }
    // Definitions added inside this block are registered under the DeviceActivity path, next to
    // the two view models declared here directly.
    module("DeviceActivity") {
        deviceActivityModule()

        // ViewModels built through their constructor
        viewModel<RunStopViewModel>()
        viewModel<UpdateDevicePasswordViewModel>()
    }

    // Module scope for the PreferencesActivity
    module("PreferencesActivity") {
        // ViewModel for the PreferencesActivity
        viewModel<PreferencesViewModel>()

        // UseCases for the PreferencesActivity
        factory<HapticFeedbackEnabledUseCase>()
        // HapticFeedbackEnabledUseCase is declared again inside deviceActivityModule, under a
        // different module path, so both activities can resolve it.
        factory<HapticFeedbackEnabledActionUseCase>()
    }
}

/**
 * [ModuleDefinition] of the DeviceActivity
 */
private fun ModuleDefinition.deviceActivityModule() {

    // The unnamed get() arguments fill constructor parameters in order, so reordering the
    // DeviceViewModel constructor silently changes what is injected.
    viewModel { (device: Device) -> DeviceViewModel(device, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }

    // factoryBy binds the interface on the left to the implementation on the right and builds a
    // new implementation object on every request, so consumers depend only on the interface type.
    factoryBy<ReadTabConfUseCaseInterface, ReadTabConfUseCase>()
    factoryBy<ReadProductPasswordStateUsecase, ReadProductPasswordStateDomainUsecase>()
    factoryBy<ReadRemotePasswordUseCase, ReadRemotePasswordDomainUseCase>()
    factoryBy<ReadRemotePasswordStateUseCase, ReadRemotePasswordStateDomainUseCase>()
    factoryBy<WriteLockRemotePasswordUsecase, WriteLockRemotePasswordDomainUseCase>()

    // factory<T>() builds T through its constructor, resolving each parameter by type, and gives
    // each request a new instance.
    factory<SaveDeviceInConnectedList>()
    factory<WriteDisconnectUseCase>()
    factory<ObserveConnectResultUseCase>()
    factory<ConnectActionUseCase>()
    factory<DisconnectActionUseCase>()
    factory<ReadDeviceTypeUseCase>()
    factory<WriteConnectionTimeoutUseCase>()
    // Each ScreenResponseUseCase gets its own newly constructed JobScheduler and UiThread rather
    // than resolved ones, so those two cannot be replaced through the container.
    factory { ScreenResponseUseCase(get(), JobScheduler(), UiThread()) }
    // scope definitions keep one instance per open DeviceActivity scope, so the queue, repository,
    // writer, notifier and WriteUseCase declared this way are shared by every factory resolved
    // within that scope, and that scope must be open when they are requested. The cast registers
    // the implementation under its interface type, which is what get<BleQueue>() looks up.
    scope("DeviceActivity") { BleQueueImpl(get()) as BleQueue }
    scope("DeviceActivity") { QueueRepositoryImpl(get()) as QueueRepository }
    factory<GetLastConnectedDeviceUseCase>()
    factory<SaveLastConnectedDeviceUseCase>()
    factory<SendButtonActionUseCase>()
    factory<HapticFeedbackEnabledUseCase>()
    factory<SendProgramUseCase>()
    factory<WriteProductPasswordUseCase>()
    scope("DeviceActivity") { WriteToBle(get()) }
    scope("DeviceActivity") { BleNotify(get()) }
    // Because it is scoped, one WriteUseCase serves the whole DeviceActivity scope instead of
    // being rebuilt for each consumer.
    scope("DeviceActivity") { WriteUseCase(get(), get()) }

    // TimeViewModel is built through its constructor, and TimeUseCase just below is available to
    // fill its parameters.
    viewModel<TimeViewModel>()
    factory<TimeUseCase>()

    factory<RunStopUseCase>()

    // The caller must pass a Device through parametersOf when requesting this view model, and the
    // remaining parameters are resolved positionally by type.
    viewModel { (device: Device) -> DiagnosticViewModel(device, get(), get(), get(), get(), get(), get()) }
    factoryBy<ReadIdentityUseCaseInterface, ReadIdentityUseCase>()
    factory<ReadControllerStateUseCase>()
    factoryBy<ReadControllerStatusUseCaseInterface, ReadControllerStatusUseCase>()
    factory<ReadProgramConformityUseCase>()

    factory<ReadNumberSpecificFunctionUseCase>()
    // Unlike the other parameterised view models, the runtime DeviceType goes in the last
    // constructor position, after the resolved dependencies, so the constructor must keep it last.
    viewModel { (deviceType: DeviceType) -> ReadProgramViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), deviceType) }

    factory<ReadPasswordProtectedUseCase>()
    factory<ReadPasswordAttemptUseCase>()
    factory<ReadPasswordUseCase>()
    factory<WritePasswordAttemptUseCase>()
    factory<ReadInitUseCase>()
    factory<ReadProgramZoneUseCase>()
    factory<ReadParamZoneUseCase>()
    factory<ReadSlotZoneUseCase>()
    factory<ReadMetierZoneUseCase>()
    factory<ReadTabConfZoneUseCase>()
    factory<ReadMessageZoneUseCase>()
    factory<ReadAnnuaireZoneUseCase>()
    factory<ReadParamCFZoneUseCase>()
    factory<ReadLabelZoneUseCase>()
    factory<WriteFileUseCase>()
    // Named bindings let several implementations share one generic interface type, and the datalog
    // readers further down ask for them by these exact names.
    factoryBy<BaseUseCaseInterface<DC62DatalogFile>, ReadMajConfProtoCFUseCase>("cf-conf-proto")
    factoryBy<BaseUseCaseInterface<PDatalogUtil>, ReadPDatalogUtilUseCase>("cf-pdatalog-util")
    // ReadLDatalogUseCase ("cf") and ReadLDatalogBaseUseCase ("base") share the type
    // BaseUseCaseWithCommandInterface<LogDatalogs>, so an unnamed get() of that type would be
    // ambiguous, and both must be requested by name.
    factoryBy<BaseUseCaseWithCommandInterface<LogDatalogs>, ReadLDatalogUseCase>("cf")
    factoryBy<ReadLabelCFUseCaseInterface, ReadLabelCFUseCase>()
    factoryBy<BaseUseCaseInterface<PDatalogBaseUtil>, ReadPDatalogBaseUtilUseCase>("base-pdatalog-util")
    factoryBy<BaseUseCaseWithCommandInterface<LogDatalogs>, ReadLDatalogBaseUseCase>("base")

    factoryBy<WriteDatalogFileInterface, WriteDatalogFile>()
    factoryBy<ClearDatalogUseCase, ClearDatalogDomainUseCase>()
    // Exposes the application Context's ContentResolver as a resolvable type, looked up again on
    // each request.
    factory { androidContext().contentResolver }
    // "local" and "not-local" both bind ReadDatalogBleUseCaseInterface, and the cast fixes that
    // interface as the bound type.
    factory("local") { ReadLocalDatalogBleUseCase(get(), get(), get("base-pdatalog-util"), get("base"), get(), get(), get()) as ReadDatalogBleUseCaseInterface }
    // The not-local reader is wired only to the "cf"-prefixed bindings, while the local reader
    // uses the "base"-prefixed ones, so changing a name here changes which implementation each
    // reader receives.
    factory("not-local") { ReadNotLocalDatalogBleUseCase(get("cf-conf-proto"), get("cf-pdatalog-util"), get("cf"), get(), get(), get(), get()) as ReadDatalogBleUseCaseInterface }
    // Both datalog readers share one interface type, so they are fetched by name, and the argument
    // order must match the constructor: the local reader second, the not-local reader third.
    viewModel {
        ReadDatalogViewModel(
            get(),
            get("local"),
            get("not-local")
        )
    }

    //Factory to determine whether read program with datalog is enabled or not
    factory { true }

    // WriteFirmwareViewModel receives its firmware use case as a parameter instead of resolving
    // it, so whoever requests the view model must supply one, for example one of the
    // device-type-named definitions below.
    viewModel { (firmwareDataUseCase: CommonFirmwareDataUseCase) ->
        WriteFirmwareViewModel(
            firmwareDataUseCase,
            get()
        )
    }

    // Firmware use cases are named by DeviceType.toString(), so a lookup with a device type's
    // string selects one of them. EM4, MEVO and UNKNOWN all build the same
    // FirmwareDataDomainUseCase, each taking the write-response use case registered as
    // "generic-write-response" at the end of this function.
    factory<CommonFirmwareDataUseCase>(DeviceType.EM4.toString()) { FirmwareDataDomainUseCase(get(), get("generic-write-response"), get(), get(), get()) }
    factory<CommonFirmwareDataUseCase>(DeviceType.MEVO.toString()) { FirmwareDataDomainUseCase(get(), get("generic-write-response"), get(), get(), get()) }
    factory<CommonFirmwareDataUseCase>(DeviceType.UNKNOWN.toString()) { FirmwareDataDomainUseCase(get(), get("generic-write-response"), get(), get(), get()) }
    // SLIM alone takes a runtime parameter: the device MAC address string must be passed with
    // parametersOf when resolving this name, and it fills the seventh constructor position, after
    // six resolved dependencies.
    factory<CommonFirmwareDataUseCase>(DeviceType.SLIM.toString()) { (deviceMacAddress: String) -> SlimFirmwareDataDomainUseCase(get(), get("generic-write-response"), get(), get(), get(), get(), deviceMacAddress, get(), get(), get()) }

    factory<ReadCommandRawDataUseCase>()


    // These bind the firmware-file and read-file interfaces to their implementations, available to
    // any constructor that asks for those interface types.
    factoryBy<FirmwareFileUseCase, FirmwareFileDomainUseCase>()
    factoryBy<ReadFileUseCaseInterface, ReadFileUseCase>()

    // This is declared after its consumers, which is fine because each factory lambda resolves its
    // names only when it runs, not when the module is built.
    factoryBy<BaseUseCaseWithCommandInterface<WriteResponse>, FirmwareGenericUseCase>("generic-write-response")
}
