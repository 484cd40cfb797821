/*
 * Runs a fixed chain of BLE reads against one controller and folds the six results into one
 * diagnostic state for the UI. readHardwareState starts the chain, and each step pushes its Result
 * into its own PublishSubject on its first reply, then starts the next read. The order is
 * identity, controller state, controller status, program conformity, tab conf, then the
 * specific-function count. observeDiagnosticState zips the six subjects and turns each complete
 * set into a DiagnosticState, which ObserveDiagnosticSubscriber posts to the LiveData. The zip
 * must be subscribed before the chain runs, because a PublishSubject gives nothing already emitted
 * to a late subscriber.
 */
package com.fensator.virtualdisplay.app.diagnostic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.ble.ReadControllerStateUseCase
import com.fensator.virtualdisplay.domain.ble.ReadNumberSpecificFunctionUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramConformityUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.CommonTabConf
import com.fensator.virtualdisplay.domain.model.ConfigGPRS
import com.fensator.virtualdisplay.domain.model.ConfigTCPIP
import com.fensator.virtualdisplay.domain.model.ControllerState
import com.fensator.virtualdisplay.domain.model.ControllerStatus
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.NumberSpecificFunction
import com.fensator.virtualdisplay.domain.model.TabConf
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Holds the target Device and one use case per read. Every read step stores its subscription in
 * the same disposable field, so only one use-case stream is observed at a time.
 */
class DiagnosticViewModel(
    private val device: Device,
    private val identityUseCase: ReadIdentityUseCaseInterface,
    private val readControllerStateUseCase: ReadControllerStateUseCase,
    private val readControllerStatusUseCase: ReadControllerStatusUseCaseInterface,
    private val readTabConfUseCase: ReadTabConfUseCaseInterface,
    private val readProgramConformityUseCase: ReadProgramConformityUseCase,
    private val readNumberSpecificFunctionUseCase: ReadNumberSpecificFunctionUseCase
) :
    ViewModel() {
    /**
     * Subscription of whichever read step is current. Each step disposes it before subscribing,
     * which also cancels the step that just called it, so a step's stream is no longer observed
     * once the next step starts.
     */
    private var disposable: Disposable? = null
    /**
     * Subscription to the zip built in observeDiagnosticState. It is kept apart from disposable so
     * that moving through the read chain never cancels it.
     */
    private var disposableObserveDiagnostic: Disposable? = null
    /**
     * Backing store for diagnosticState. It is written only through postValue, so it can be
     * updated from whatever thread the use cases emit on.
     */
    private val mutableDiagnosticState = MutableLiveData<Event<DiagnosticState>>()

    /**
     * One subject per read result, fed in chain order and consumed together by the zip. A
     * PublishSubject keeps nothing, so an item pushed while the zip is not subscribed is lost.
     */
    private val identitySubject: PublishSubject<Result<IdentityTable>> = PublishSubject.create()
    private val controllerStateSubject: PublishSubject<Result<ControllerState>> =
        PublishSubject.create()
    private val controllerStatusSubject: PublishSubject<Result<ControllerStatus>> =
        PublishSubject.create()
    private val tabConfSubject: PublishSubject<Result<TabConf>> =
        PublishSubject.create()
    private val hasProgramSubject: PublishSubject<Result<Boolean>> =
        PublishSubject.create()
    private val numberSpecificFunctionSubject: PublishSubject<Result<NumberSpecificFunction>> =
        PublishSubject.create()

    /**
     * Last successful identity read, kept for readTabConf, which runs later in the chain. A failed
     * identity Result leaves the earlier value in place, which is null on the first run.
     */
    private var identityTable: IdentityTable? = null

    /**
     * Read-only view of the state stream for the UI.
     */
    val diagnosticState: LiveData<Event<DiagnosticState>>
        get() {
            return mutableDiagnosticState
        }

    /**
     * First step: starts observing identity replies for this device type, then requests the read.
     * The observer is attached before the request, so a reply to it has a subscriber waiting.
     */
    private fun readIdentity() {
        disposable?.dispose()
        disposable = identityUseCase.observeIdentity(device.deviceType)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    identitySubject.onNext(it)
                    // A failed Result still moves the chain on. The failure is judged only in the
                    // zip, which then yields ErrorReadingHardwareState.
                    if (it.succeeded) {
                        identityTable = (it as Result.Success).data
                    }
                    readControllerState()
                },
                {
                    // A stream error here comes before any subject was fed, so the zip holds
                    // nothing from this run and is not reset.
                    mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
                }
            )

        identityUseCase.readIdentity()
    }

    /**
     * Second step, with the same subscribe-then-request pattern; its reply starts
     * readControllerStatus.
     */
    private fun readControllerState() {
        disposable?.dispose()
        disposable = readControllerStateUseCase.observeControllerState()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    controllerStateSubject.onNext(it)
                    readControllerStatus()
                },
                {
                    mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
                    // Resubscribing the zip drops the identity result already buffered from this
                    // run. Zip matches items by position, so without this the next run's items
                    // would be paired with this run's leftovers.
                    observeDiagnosticState()
                }
            )
        readControllerStateUseCase.readControllerState()
    }

    /**
     * Third step; its reply leads to readProgramConformity, not straight to tab conf.
     */
    private fun readControllerStatus() {
        disposable?.dispose()
        disposable = readControllerStatusUseCase.observeControllerStatus()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    controllerStatusSubject.onNext(it)
                    readProgramConformity()
                },
                {
                    mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
                    observeDiagnosticState()
                }
            )
        readControllerStatusUseCase.readControllerStatus()
    }

    /**
     * Call this before readHardwareState. Disposing any earlier zip first also discards a
     * half-filled set it was holding, which the error paths in the read steps rely on.
     */
    fun observeDiagnosticState() {
        disposableObserveDiagnostic?.dispose()

        // Emits one Event per set of six, pairing the nth item of every subject, and only once all
        // six subjects have emitted for a run.
        disposableObserveDiagnostic = Observable.zip<Result<IdentityTable>, Result<ControllerState>, Result<ControllerStatus>, Result<TabConf>, Result<Boolean>, Result<NumberSpecificFunction>, Event<DiagnosticState>>(
            identitySubject,
            controllerStateSubject,
            controllerStatusSubject,
            tabConfSubject,
            hasProgramSubject,
            numberSpecificFunctionSubject
        ) { identityResult, controllerStateResult, controllerStatusResult, tabConfResult, hasProgramResult, numberSpecificFunctionResult ->
            if (identityResult.succeeded && controllerStateResult.succeeded &&
                controllerStatusResult.succeeded && tabConfResult.succeeded &&
                hasProgramResult.succeeded && numberSpecificFunctionResult.succeeded
            ) {
                val identityTable =
                    (identityResult as Result.Success<IdentityTable>).data
                val controllerState =
                    (controllerStateResult as Result.Success<ControllerState>).data
                val controllerStatus =
                    (controllerStatusResult as Result.Success<ControllerStatus>).data
                val tabConf = (tabConfResult as Result.Success<TabConf>).data
                val hasProgram = (hasProgramResult as Result.Success<Boolean>).data
                val specificFunction =
                    (numberSpecificFunctionResult as Result.Success<NumberSpecificFunction>).data

                // Non-local units also report daughter versions, shown after a slash. A
                // bootVersion of 1.2 with a daughterBootVersion of 1.0 gives 1.2/1.0, while a
                // local unit shows just 1.2. Firmware follows the same rule, with the condition
                // written the other way round.
                val isLocal = FensatorDeviceUtils.isLocal(identityTable.code8)
                val hardwareState = HardwareState(
                    identityTable.reference,
                    identityTable.hardVersion,
                    if (!isLocal) identityTable.bootVersion + "/" + identityTable.daughterBootVersion else identityTable.bootVersion,
                    if (!isLocal) identityTable.bootloaderVersion + "/" + identityTable.daughterBootloaderVersion else identityTable.bootloaderVersion,
                    if (isLocal) identityTable.firmwareVersion else identityTable.firmwareVersion + "/" + identityTable.daughterFirmwareVersion,
                    identityTable.nbLogicInput,
                    identityTable.nbAnalogInput,
                    identityTable.nbLogicOutput,
                    identityTable.nbAnalogOutput,
                    "FBD",
                    controllerState.isRunning,
                    controllerStatus.errorCode,
                )

                // Three layouts are built. With a program, the tab conf values fill the state;
                // without one, only the zone limits are set, chosen by the code8 family.
                val applicationState: ApplicationState?
                val ethState: EthState?
                val gprsState: GPRSState?
                if (hasProgram) {
                    // Network states are picked here by the Device's type, while the Slim check
                    // below reads code8 from the identity. A tab conf that is not a CommonTabConf
                    // gives null for both.
                    val (eth, gprs) = when (device.deviceType) {
                        DeviceType.SLIM -> Pair(null, null)
                        DeviceType.EM4,
                        DeviceType.MEVO,
                        DeviceType.UNKNOWN -> {
                            val commonTabConf = tabConf as? CommonTabConf
                            getConfigs(
                                commonTabConf?.configTCPIP,
                                commonTabConf?.configGPRS,
                                identityTable
                            )
                        }
                    }

                    // Whatever the device type produced above is dropped when the identity's code8
                    // says Slim.
                    if (FensatorDeviceUtils.isSlim(identityTable.code8)) {
                        // Slim controllers expose no network configuration
                        ethState = null
                        gprsState = null
                        // On Slim every limit is fixed (tab conf gives EM4/MEVO limits only).
                        applicationState = ApplicationState(
                            tabConf.projectNameAsString,
                            tabConf.projectVersionAsString,
                            tabConf.developerNameAsString,
                            tabConf.hasLockIHM,
                            tabConf.watchDogState != WatchDogState.NO_WATCHDOG,
                            tabConf.cycle.toInt(),
                            tabConf.hasPasswordProtected,
                            String.format("%04X", tabConf.checksumApplication),
                            tabConf.parameterZone,
                            6144,
                            tabConf.digitalDataZone,
                            2048,
                            tabConf.otherDataZone,
                            2048,
                            tabConf.programZone,
                            8192,
                            specificFunction.data.toInt(),
                            80,
                            getFensatorSoftVersion(tabConf, identityTable),
                        )
                    } else {
                        // These can still be null, when the tab conf has no such config or the
                        // Device's type is SLIM.
                        ethState = eth
                        gprsState = gprs
                        // Other families take their limits from tab conf.
                        applicationState = ApplicationState(
                            tabConf.projectNameAsString,
                            tabConf.projectVersionAsString,
                            tabConf.developerNameAsString,
                            tabConf.hasLockIHM,
                            tabConf.watchDogState != WatchDogState.NO_WATCHDOG,
                            tabConf.cycle.toInt(),
                            tabConf.hasPasswordProtected,
                            String.format("%04X", tabConf.checksumApplication),
                            tabConf.parameterZone,
                            tabConf.maxParameterZone,
                            tabConf.digitalDataZone,
                            tabConf.maxDigitalDataZone,
                            tabConf.otherDataZone,
                            tabConf.maxOtherDataZone,
                            tabConf.programZone,
                            tabConf.maxProgramZone,
                            specificFunction.data.toInt(),
                            tabConf.maxSlotZone,
                            getFensatorSoftVersion(tabConf, identityTable),
                        )
                    }
                } else {
                    // No program: only the limit fields are passed, and the other ApplicationState
                    // fields take their constructor defaults. Mevo limits are 8192, 1024, 600,
                    // 16384 and 152.
                    if (FensatorDeviceUtils.isMevo(identityTable.code8)) {
                        val (eth, gprs) = when (device.deviceType) {
                            DeviceType.SLIM -> Pair(null, null)
                            DeviceType.UNKNOWN,
                            DeviceType.EM4,
                            DeviceType.MEVO -> {
                                val commonTabConf = tabConf as? CommonTabConf
                                getConfigs(
                                    commonTabConf?.configTCPIP,
                                    commonTabConf?.configGPRS,
                                    identityTable
                                )
                            }
                        }

                        ethState = eth
                        gprsState = gprs
                        applicationState = ApplicationState(
                            maxParameterZone = 8192,
                            maxDigitalZone = 1024,
                            maxOtherZone = 600,
                            maxProgramZone = 16384,
                            maxSlotZone = 152,
                        )
                    } else {
                        // Slim limits match the fixed ones used when a program is present, and
                        // Slim again gets no network states.
                        if (FensatorDeviceUtils.isSlim(identityTable.code8)) {
                            ethState = null
                            gprsState = null
                            applicationState = ApplicationState(
                                maxParameterZone = 6144,
                                maxDigitalZone = 2048,
                                maxOtherZone = 2048,
                                maxProgramZone = 8192,
                                maxSlotZone = 80,
                            )
                        } else {
                            // Any code8 that is neither Mevo nor Slim lands here, with the largest
                            // limits and network states built the same way as above.
                            val (eth, gprs) = when (device.deviceType) {
                                DeviceType.SLIM -> Pair(null, null)
                                DeviceType.UNKNOWN,
                                DeviceType.EM4,
                                DeviceType.MEVO -> {
                                    val commonTabConf = tabConf as? CommonTabConf
                                    getConfigs(
                                        commonTabConf?.configTCPIP,
                                        commonTabConf?.configGPRS,
                                        identityTable
                                    )
                                }
                            }

                            ethState = eth
                            gprsState = gprs
                            applicationState = ApplicationState(
                                maxParameterZone = 16384,
                                maxDigitalZone = 2048,
                                maxOtherZone = 2048,
                                maxProgramZone = 40960,
                                maxSlotZone = 272,
                            )
                        }
                    }

                }

                // Wrapped in Event like every other posted state.
                Event(
                    DiagnosticState.State(
                        hardwareState,
                        applicationState,
                        ethState,
                        gprsState
                    )
                )
            } else {
                Event(DiagnosticState.ErrorReadingHardwareState)
            }
        }.subscribeWith(ObserveDiagnosticSubscriber())
    }

    /**
     * Slim returns the tab conf string as is. Otherwise firmwareVersion must begin with two
     * dot-separated integers: 1.8.3 gives major 1 and minor 8, so 0.0.0, while 1.9 or 2.0 gives
     * the tab conf string. A version with no dot or a non-numeric part throws, and inside the zip
     * that reaches onError as ErrorReadingHardwareState.
     */
    private fun getFensatorSoftVersion(
        tabConf: TabConf,
        identityTable: IdentityTable
    ): String {
        if (FensatorDeviceUtils.isSlim(identityTable.code8)) {
            return tabConf.fensatorSoftwareVersionAsString
        } else {
            val versionParts = identityTable.firmwareVersion.split(".")
            val major = versionParts[0].toInt()
            val minor = versionParts[1].toInt()

            // Firmware older than 1.9 does not report the software version
            return if (major < 1 || major == 1 && minor < 9) {
                return "0.0.0"
            } else {
                tabConf.fensatorSoftwareVersionAsString
            }
        }
    }

    /**
     * Each config becomes a state only when present. EthState takes the name from the Device, and
     * GPRSState takes the IMEI from the identity table.
     */
    private fun getConfigs(
        configTCPIP: ConfigTCPIP?,
        configGPRS: ConfigGPRS?,
        identityTable: IdentityTable
    ): Pair<EthState?, GPRSState?> {
        val ethState = configTCPIP?.let {
            EthState(
                device.deviceName,
                it.isDynamicIpAddress,
                it.ipAddress,
                it.mask,
                it.gateway,
                it.timeout,
                it.reservedAddress
            )
        }

        val gprsState = configGPRS?.let {
            GPRSState(it.operator, it.MSISDN, it.signalStrength, identityTable.imei)
        }

        return Pair(ethState, gprsState)
    }

    /**
     * Public entry point: posts the loading state first, then starts the chain at identity.
     */
    fun readHardwareState() {
        mutableDiagnosticState.postValue(Event(DiagnosticState.ReadingHardwareState))
        readIdentity()
    }

    /**
     * Fifth step. It passes along identityTable from the first step, and its reply moves on to the
     * specific-function read.
     */
    private fun readTabConf() {
        disposable?.dispose()
        disposable = readTabConfUseCase.observeTabConf(device.deviceType, identityTable)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    tabConfSubject.onNext(it)
                    readSpecificFunction()
                },
                {
                    mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
                    observeDiagnosticState()
                }
            )
        readTabConfUseCase.readTabConf(device.deviceType)
    }

    /**
     * Fourth step; its Boolean later decides in the zip which ApplicationState layout is built.
     */
    private fun readProgramConformity() {
        disposable?.dispose()
        disposable = readProgramConformityUseCase.observeForProgramConformity()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    hasProgramSubject.onNext(it)
                    readTabConf()
                },
                {
                    mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
                    observeDiagnosticState()
                }
            )
        readProgramConformityUseCase.readProgramConformity()
    }

    /**
     * Last step: feeding the sixth subject completes the set for the zip, and no further read is
     * started.
     */
    private fun readSpecificFunction() {
        disposable?.dispose()
        disposable = readNumberSpecificFunctionUseCase.observeNumberSpecificFunction()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    numberSpecificFunctionSubject.onNext(it)
                },
                {
                    mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
                    observeDiagnosticState()
                }
            )
        readNumberSpecificFunctionUseCase.readNumberSpecificFunction()
    }

    /**
     * Stops both the current read and the zip, so nothing posts after the ViewModel is gone.
     */
    override fun onCleared() {
        disposable?.dispose()
        disposableObserveDiagnostic?.dispose()
        super.onCleared()
    }

    /**
     * Forwards zip output to the LiveData. An error from the zip, such as an exception thrown
     * while building the state, becomes ErrorReadingHardwareState, and the zip stays terminated
     * until observeDiagnosticState is called again.
     */
    inner class ObserveDiagnosticSubscriber :
        DisposableObserver<Event<DiagnosticState>>() {
        override fun onNext(diagnosticEvent: Event<DiagnosticState>) {
            // postValue accepts calls from any thread; if several arrive before the main thread
            // runs, only the last is delivered.
            mutableDiagnosticState.postValue(diagnosticEvent)
        }

        override fun onError(e: Throwable) {
            mutableDiagnosticState.postValue(Event(DiagnosticState.ErrorReadingHardwareState))
        }

        /**
         * Nothing in this class completes the subjects, so the zip does not complete while the
         * ViewModel lives.
         */
        override fun onComplete() {

        }

    }
}
