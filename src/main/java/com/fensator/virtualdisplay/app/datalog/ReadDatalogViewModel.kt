/*
 * Runs a datalog read over BLE in two stages. readDatalog stores the target file, controller name
 * and device type, then reads the device identity. If the identity read succeeds, its code decides
 * whether the local or the not-local read use case runs, and that use case's states are forwarded
 * to the state LiveData. One disposable is reused for both stages, so starting the read ends the
 * identity subscription. stopProgram throws if readDatalog was never called, because it needs
 * deviceType, and it picks the use case from isLocal.
 */
package com.fensator.virtualdisplay.app.datalog

import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogBleUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogState
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.program.ProgramHeader
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class ReadDatalogViewModel(
    private val identityUseCase: ReadIdentityUseCaseInterface,
    private val readLocalDatalogBleUseCase: ReadDatalogBleUseCaseInterface,
    private val readNotLocalDatalogBleUseCase: ReadDatalogBleUseCaseInterface
) :
    ViewModel() {

    /**
     * Updated only with postValue, because Rx callbacks may run off the main thread; rapid updates
     * can be coalesced so that observers see only the latest one.
     */
    private val mutableState = MutableLiveData<ReadDatalogState>()
    val state: LiveData<ReadDatalogState> get() = mutableState

    private var documentFile: DocumentFile? = null
    private var controllerName: String? = null
    private var deviceType: DeviceType? = null
    private var support32Bits: Boolean = false

    private var currentProgression: Int = 0

    private var programHeaderSubject: PublishSubject<ProgramHeader> = PublishSubject.create()
    private var zonesSubject: PublishSubject<List<Zone>> = PublishSubject.create()
    private var fileNameSubject: PublishSubject<String> = PublishSubject.create()
    private var identityTable: IdentityTable? = null

    /**
     * Set to the chosen use case's command count plus one, e.g. 5 commands give 6.
     */
    private var sizeTotal: Int = 1
    private var disposableObserveDatalog: Disposable? = null

    private var disposable: Disposable? = null

    /**
     * Stays false until the identity read succeeds, so a stopProgram call made before then goes to
     * the not-local use case.
     */
    private var isLocal: Boolean = false
    private var isMevo: Boolean = false

    fun readDatalog(
        path: DocumentFile,
        controllerName: String,
        deviceType: DeviceType
    ) {
        this.documentFile = path
        this.controllerName = controllerName
        this.deviceType = deviceType
        // The fields must be stored first, because the identity and read callbacks dereference
        // them with !!.
        readIdentity()
    }

    fun stopProgram() {
        if (isLocal) {
            readLocalDatalogBleUseCase.stopProgram(support32Bits, deviceType!!)
        } else {
            readNotLocalDatalogBleUseCase.stopProgram(support32Bits, deviceType!!)
        }
    }

    private fun readIdentity() {
        mutableState.postValue(ReadDatalogState.CheckCompatibility)

        // Disposing first stops an earlier call's subscription from posting states into this one.
        disposable?.dispose()
        // The observer is attached before identityUseCase.readIdentity() triggers the read below.
        disposable = identityUseCase.observeIdentity(deviceType ?: DeviceType.UNKNOWN)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded) {
                        // Kept in a field so stopProgram can pass it later without reading the
                        // identity again.
                        support32Bits = (it as Result.Success).data.support32Bytes(deviceType!!)
                        isMevo = FensatorDeviceUtils.isMevo(it.data.code8)
                        isLocal = FensatorDeviceUtils.isLocal(it.data.code8)

                        // The local or not-local choice made here also fixes which use case
                        // receives a later stopProgram.
                        sizeTotal = if (isLocal) {
                            readLocalDatalogBleUseCase.getNumberOfCommand() + 1
                        } else {
                            readNotLocalDatalogBleUseCase.getNumberOfCommand() + 1
                        }

                        if (isLocal) readDatalogForLocal(it.data)
                        else readDatalogForNotLocal(it.data)
                    } else {
                        // A non-success result and a stream error both end in the same
                        // ErrorReadingDatalog state.
                        mutableState.postValue(
                            ReadDatalogState.ErrorReadingDatalog
                        )
                    }
                },
                { mutableState.postValue(ReadDatalogState.ErrorReadingDatalog) }
            )

        identityUseCase.readIdentity()
    }

    private fun readDatalogForLocal(identityTable: IdentityTable) {
        // This runs inside the identity onNext, so it disposes the identity subscription that
        // delivered the result.
        disposable?.dispose()

        // Every state from the use case is forwarded unchanged; a stream error becomes
        // ErrorReadingDatalog.
        disposable = readLocalDatalogBleUseCase.state
            .subscribe(
                { mutableState.postValue(it) },
                { mutableState.postValue(ReadDatalogState.ErrorReadingDatalog) }
            )
        readLocalDatalogBleUseCase.readDatalog(
            deviceType!!,
            controllerName!!,
            documentFile!!,
            identityTable.support32Bytes(deviceType!!)
        )
    }

    private fun readDatalogForNotLocal(identityTable: IdentityTable) {
        disposable?.dispose()

        disposable = readNotLocalDatalogBleUseCase.state
            .subscribe(
                { mutableState.postValue(it) },
                { mutableState.postValue(ReadDatalogState.ErrorReadingDatalog) }
            )
        // This mirrors the local path, apart from the use case it subscribes to and calls.
        readNotLocalDatalogBleUseCase.readDatalog(
            deviceType!!,
            controllerName!!,
            documentFile!!,
            identityTable.support32Bytes(deviceType!!)
        )
    }

    override fun onCleared() {
        super.onCleared()
        support32Bits = false
        // Both use cases are cleared, whichever one actually ran.
        readLocalDatalogBleUseCase.clear()
        readNotLocalDatalogBleUseCase.clear()
        disposable?.dispose()
        disposableObserveDatalog?.dispose()
    }
}
