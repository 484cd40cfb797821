package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.datalog.ReadDatalogViewModel
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.app.devicepassword.UpdateDevicePasswordViewModel
import com.fensator.virtualdisplay.app.diagnostic.DiagnosticViewModel
import com.fensator.virtualdisplay.app.firmware.WriteFirmwareViewModel
import com.fensator.virtualdisplay.app.program.read.ReadProgramViewModel
import com.fensator.virtualdisplay.app.runstop.RunStopViewModel
import com.fensator.virtualdisplay.app.time.TimeViewModel
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.data.ble.QueueRepository
import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.FirmwareFileUseCaseImpl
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
import com.fensator.virtualdisplay.domain.ble.ReadMessageZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMetierZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadNumberSpecificFunctionUseCase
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
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogUseCaseImpl
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogBleUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCase
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateUsecase
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateUsecaseImpl
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateUseCaseImpl
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordUseCaseImpl
import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordUsecase
import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordUsecaseImpl
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCase
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCase
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.prefs.GetLastConnectedDeviceUseCase
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import com.fensator.virtualdisplay.domain.prefs.SaveDeviceInConnectedList
import com.fensator.virtualdisplay.domain.prefs.SaveLastConnectedDeviceUseCase

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.ext.koin.viewModel
import org.koin.androidx.viewmodel.experimental.builder.viewModel
import org.koin.dsl.module.module
import org.koin.experimental.builder.factory
import org.koin.experimental.builder.factoryBy

/**
 * [Module] of the DeviceActivity
 */
internal val activityModule = module {

    // The unnamed get() arguments fill constructor parameters in order, so reordering the
    // DeviceViewModel constructor silently changes what is injected. The "cf-conf-proto" and
    // "local" qualifiers pick one binding out of several that share the same interface.
    viewModel { DeviceViewModel(readPasswordProtectedUseCase = get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get("cf-conf-proto"), get(), get("local")) }

    // factoryBy binds the interface to its implementation and creates a new instance on every
    // get().
    factoryBy<ReadTabConfUseCaseInterface, ReadTabConfUseCase>()
    factoryBy<ReadProductPasswordStateUsecase, ReadProductPasswordStateUsecaseImpl>()
    factoryBy<ReadRemotePasswordUseCase, ReadRemotePasswordUseCaseImpl>()
    factoryBy<ReadRemotePasswordStateUseCase, ReadRemotePasswordStateUseCaseImpl>()
    factoryBy<WriteLockRemotePasswordUsecase, WriteLockRemotePasswordUsecaseImpl>()

    // The experimental builder creates each instance by resolving its constructor parameters by
    // type. Each parameter type therefore needs exactly one unqualified definition in the graph.
    factory<SaveDeviceInConnectedList>()
    factory<WriteDisconnectUseCase>()
    factory<ObserveConnectResultUseCase>()
    factory<ConnectActionUseCase>()
    factory<DisconnectActionUseCase>()
    factory<ReadDeviceTypeUseCase>()
    factory<WriteConnectionTimeoutUseCase>()
    // The cast sets the type the definition is registered under.
    factory { ScreenResponseUseCase() as ScreenResponseUseCase }
    // Scoped to "DeviceActivity", so everything resolved in that scope gets the same BleQueue
    // until the scope is closed. Changing this to factory would give each consumer its own queue.
    scope("DeviceActivity") { BleQueue() as BleQueue }
    scope("DeviceActivity") { QueueRepository() as QueueRepository }
    factory<GetLastConnectedDeviceUseCase>()
    factory<SaveLastConnectedDeviceUseCase>()
    factory<SendButtonActionUseCase>()
    factory<HapticFeedbackEnabledUseCase>()
    factory<SendProgramUseCase>()
    factory<WriteProductPasswordUseCase>()
    // WriteToBle, BleNotify and WriteUseCase share the activity scope with the queue and its
    // repository. This means writes and notifications all see the same instances while the scope
    // is open.
    scope("DeviceActivity") { WriteToBle() as WriteToBle }
    scope("DeviceActivity") { BleNotify() as BleNotify }
    scope("DeviceActivity") { WriteUseCase() as WriteUseCase }

    viewModel<TimeViewModel>()
    factory<TimeUseCase>()

    viewModel<RunStopViewModel>()
    factory<RunStopUseCase>()

    // Named arguments keep these injections independent of constructor parameter order.
    viewModel { DiagnosticViewModel(readIdentityUseCase = get(), readControllerStatusUseCase = get()) }
    factoryBy<ReadIdentityUseCaseInterface, ReadIdentityUseCase>()
    factory<ReadControllerStateUseCase>()
    factoryBy<ReadControllerStatusUseCaseInterface, ReadControllerStatusUseCase>()
    factory<ReadProgramConformityUseCase>()

    factory<ReadNumberSpecificFunctionUseCase>()
    viewModel { ReadProgramViewModel(virtualDisplayRepository = get(), programToStringMapper = get()) }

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
    // BaseUseCaseInterface and BaseUseCaseWithCommandInterface each have several bindings, told
    // apart only by name. Any get() for these interfaces must pass one of these names.
    factoryBy<BaseUseCaseInterface, CfConfProto>("cf-conf-proto")
    factoryBy<BaseUseCaseInterface, CfPdatalogUtil>("cf-pdatalog-util")
    factoryBy<BaseUseCaseWithCommandInterface, CF>("cf")
    factoryBy<ReadLabelCFUseCaseInterface, ReadLabelCFUseCase>()
    factoryBy<BaseUseCaseInterface, Base>("base-pdatalog-util")
    // Base is bound twice, once per interface under different names, so each lookup builds its own
    // Base.
    factoryBy<BaseUseCaseWithCommandInterface, Base>("base")

    factoryBy<WriteDatalogFileInterface, WriteDatalogFile>()
    factoryBy<ClearDatalogUseCase, ClearDatalogUseCaseImpl>()
    // The resolver is read from the Android context each time it is requested, so it is not held
    // by the graph.
    factory { androidContext().contentResolver }
    // "local" and "not-local" both bind ReadDatalogBleUseCaseInterface, and the cast fixes that
    // interface as the bound type. DeviceViewModel takes the "local" one.
    factory("local") { DatalogLocalFileDataSource() as ReadDatalogBleUseCaseInterface }
    factory("not-local") { DatalogFileDataSource() as ReadDatalogBleUseCaseInterface }
    viewModel {
        // isReadWithProgram is fixed to false here and does not come from the Boolean definition
        // below.
        ReadDatalogViewModel(
            virtualDisplayRepository = get(),
            writeDatalogFileInterface = get(),
            deviceTypeUseCase = get(),
            clearDatalogViewModel = get(),
            isReadWithProgram = false
        )
    }

    //Factory to determine whether read program with datalog is enabled or not
    factory { true }

    viewModel {
        WriteFirmwareViewModel(
            virtualDisplayRepository = get(),
            readFileUseCase = get(),
            deviceTypeUseCase = get(),
            firmwareFileUseCase = get(),
            programToStringMapper = get()
        )
    }
    viewModel<UpdateDevicePasswordViewModel>()

    // Firmware data is keyed by DeviceType.toString(). A lookup must use the same string, and a
    // DeviceType without an entry here cannot be resolved.
    factory<CommonFirmwareDataUseCase>(DeviceType.EM4.toString()) { EM4FirmwareData() as CommonFirmwareDataUseCase }
    factory<CommonFirmwareDataUseCase>(DeviceType.MEVO.toString()) { MevoFirmwareData() as CommonFirmwareDataUseCase }
    factory<CommonFirmwareDataUseCase>(DeviceType.UNKNOWN.toString()) { UnknownFirmwareData() as CommonFirmwareDataUseCase }
    factory<CommonFirmwareDataUseCase>(DeviceType.SLIM.toString()) { SlimFirmwareData() as CommonFirmwareDataUseCase }

    factory<ReadCommandRawDataUseCase>()


    factoryBy<FirmwareFileUseCase, FirmwareFileUseCaseImpl>()
    factoryBy<ReadFileUseCaseInterface, ReadFileUseCase>()

    // A further named BaseUseCaseWithCommandInterface binding. It is reachable only with the
    // "generic-write-response" qualifier.
    factoryBy<BaseUseCaseWithCommandInterface, GenericWriteResponse>("generic-write-response")
}
