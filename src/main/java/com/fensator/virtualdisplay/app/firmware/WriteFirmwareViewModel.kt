/*
 * Drives a firmware write in steps: read the device identity, load the firmware file descriptor
 * for its code8, resolve a file name from the chosen version and language, then ask the use case
 * to write it. Every outcome is posted to one LiveData, together with states forwarded from the
 * use case's own stream, which is subscribed at construction. Calls must keep this order, because
 * setVersionAndLanguage needs the identity table and updateFirmware needs the file name.
 */
package com.fensator.virtualdisplay.app.firmware

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.WriteFirmwareState
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import timber.log.Timber

class WriteFirmwareViewModel(
    val firmwareDataUseCase: CommonFirmwareDataUseCase,
    private val readIdentityUseCase: ReadIdentityUseCaseInterface
) : ViewModel() {

    private val mutableState = MutableLiveData<WriteFirmwareState>()
    val state: LiveData<WriteFirmwareState>
        get() = mutableState

    /**
     * Holds one pending request at a time; each step disposes the previous request before storing
     * its own.
     */
    private var disposable: Disposable? = null
    private var disposableState: Disposable? = null
    private var identityTable: IdentityTable? = null
    private var fileName: String? = null

    init {
        disposableState =
            firmwareDataUseCase.state.subscribeWith(UploadSubscriber())
    }

    // Forwards firmware upload states to the UI
    private inner class UploadSubscriber : DisposableObserver<WriteFirmwareState>() {
        override fun onComplete() {
        }

        /**
         * postValue lets states arrive from any thread.
         */
        override fun onNext(t: WriteFirmwareState) {
            mutableState.postValue(t)
        }

        override fun onError(e: Throwable) {
            mutableState.postValue(WriteFirmwareState.ErrorUpdateFirmware)
        }
    }

    /**
     * deviceType is used only when no identity table is cached yet.
     */
    fun getFileName(deviceType: DeviceType) {
        identityTable?.let {
            readFileDescriptor(it.code8)
        } ?:run {
            // Identity not known yet: read it from the device first
            disposable?.dispose()
            disposable = readIdentityUseCase.observeIdentity(deviceType)
                .doOnSubscribe { Timber.d("Subscribed") }
                .subscribe({
                    if(it.succeeded) {
                        identityTable = (it as Result.Success).data
                        readFileDescriptor(identityTable!!.code8)
                    } else {
                        mutableState.postValue(WriteFirmwareState.ErrorReadingFirmwareFile)
                    }
                }, {
                    Timber.e(it)
                    mutableState.postValue(WriteFirmwareState.ErrorReadingFirmwareFile)
                })
            // The subscription is set up first and the read is triggered afterwards; the result
            // arrives through observeIdentity.
            readIdentityUseCase.readIdentity()
        }
    }

    fun setVersionAndLanguage(version: String, language: FirmwareLanguage) {
        disposable?.dispose()
        // fromCallable with no scheduler runs the lookup on the calling thread during subscribe
        // and stores the file name as a side effect. If identityTable is still null, the !! throws
        // inside the callable and the error branch posts ErrorReadingFirmwareFile.
        disposable = Observable.fromCallable {
            firmwareDataUseCase.getFileName(identityTable!!.code8, version, language).also {
                fileName = it
                Timber.d(fileName)
            }
        }.map {
            // For example, version 2.1 with a language whose value is EN gives the label "2.1 -
            // EN".
            version + " - " + language.value
        }.subscribe({ label ->
            mutableState.postValue(WriteFirmwareState.SetupWithLanguage(label, version to language))
        }, {
            Timber.e(it)
            mutableState.postValue(WriteFirmwareState.ErrorReadingFirmwareFile)
        })
    }

    private fun readFileDescriptor(code8: String) {
        disposable?.dispose()
        disposable = Observable.fromCallable {
            firmwareDataUseCase.getFirmwareFileDescriptor(code8)
        }.subscribe({
            mutableState.postValue(WriteFirmwareState.SetupWithVersionAndLanguage(it))
        }, {
            Timber.e(it)
            mutableState.postValue(WriteFirmwareState.ErrorReadingFirmwareFile)
        })
    }

    fun updateFirmware(deviceType: DeviceType) {
        // Until a version and language have been resolved there is no file name, so an error state
        // is posted instead of writing.
        fileName?.let {
            firmwareDataUseCase.writeFirmware(it, deviceType)
        } ?: run {
            mutableState.postValue(WriteFirmwareState.ErrorReadingFirmwareFile)
        }
    }

    fun stopProgram(deviceType: DeviceType) {
        firmwareDataUseCase.stopProgram(deviceType)
    }

    fun proceedToChangeFirmware() {
        firmwareDataUseCase.proceedToChangeFirmware()
    }

    /**
     * Disposing both subscriptions stops any further states from being posted after the model is
     * gone; the use case is cleared afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        disposableState?.dispose()
        firmwareDataUseCase.clear()
    }
}
