/*
 * Reads the remote password state on creation and lets the UI write a new lock password, mapping
 * each use-case Result to an UpdateDevicePasswordState posted to LiveData. Each action subscribes
 * to its use case's result stream before triggering the request. A write drops the read
 * subscription, shows Loading, then sends the password after a 1600 ms delay. onCleared disposes
 * both subscriptions and cancels the timer.
 */
package com.fensator.virtualdisplay.app.devicepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordStateUseCase
import com.fensator.virtualdisplay.domain.ble.remotepassword.WriteLockRemotePasswordUsecase
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

class UpdateDevicePasswordViewModel(
    private val writeLockRemotePasswordUseCase: WriteLockRemotePasswordUsecase,
    private val readRemotePasswordStateUseCase: ReadRemotePasswordStateUseCase
) : ViewModel() {

    private var disposable: Disposable? = null
    private var disposablePassword: Disposable? = null
    /**
     * Holds the pending delayed send; replaced on each sendPassword call.
     */
    private var timer: Timer? = null
    private val mutableState = MutableLiveData<UpdateDevicePasswordState>()
    val state: LiveData<UpdateDevicePasswordState> = mutableState

    init {
        checkPassword()
    }

    private fun checkPassword(){
        disposable?.dispose()
        // Any Result.Success becomes ReadPasswordStateSuccess; any other Result or a stream error
        // becomes CantProtect.
        disposable = readRemotePasswordStateUseCase.observeRemotePasswordState()
            .doOnSubscribe { Timber.d("Subscribed checkPassword") }
            .doOnError { Timber.e(it) }
            .doOnNext { Timber.d("after $it") }
            .subscribe(
                { mutableState.postValue(if (it is Result.Success) UpdateDevicePasswordState.ReadPasswordStateSuccess else UpdateDevicePasswordState.CantProtect) },
                { Timber.e(it); mutableState.postValue(UpdateDevicePasswordState.CantProtect) }
            )
        readRemotePasswordStateUseCase.readRemotePasswordState()
    }

    fun sendPassword(password : String){
        // Dropping the read subscription keeps a late read result from overwriting Loading or the
        // write outcome.
        disposable?.dispose()
        disposablePassword?.dispose()
        mutableState.postValue(UpdateDevicePasswordState.Loading)
        disposablePassword = writeLockRemotePasswordUseCase.observeForSendLockRemotePassword()
            .doOnSubscribe { Timber.d("Subscribed writeLockRemotePassword") }
            .doOnError { Timber.e(it) }
            .doOnNext { Timber.d("after $it") }
            .subscribe(
                { mutableState.postValue(if (it is Result.Success) UpdateDevicePasswordState.SetPasswordSuccess else UpdateDevicePasswordState.Error) },
                { Timber.e(it); mutableState.postValue(UpdateDevicePasswordState.Error) }
            )
        // Cancelling the earlier timer means a repeat call within 1600 ms sends only the latest
        // password.
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                writeLockRemotePasswordUseCase.sendLockRemotePassword(password)
                // Cancelling from inside the task ends this Timer's background thread once the
                // send has been issued.
                newTimer.cancel()
            }
        }, 1600)
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        disposablePassword?.dispose()
        timer?.cancel()
    }
}
