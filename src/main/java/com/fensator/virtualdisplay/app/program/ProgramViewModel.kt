/*
 * Turns connection activity for one Device into a single stream of ProgramState events for the UI.
 * Three sources feed one MediatorLiveData: a connect trigger, a disconnect trigger and the use
 * case's observed connection results. Each is mapped to a ProgramState and posted wrapped in
 * Event. Observers read the stream through getDeviceLiveData, and the sources are only observed
 * while that LiveData has an active observer.
 */
package com.fensator.virtualdisplay.app.program

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException

class ProgramViewModel(
    private val device: Device,
    private val connectActionUseCase: ConnectActionUseCase,
    private val disconnectActionUseCase: DisconnectActionUseCase,
    observeConnectionUseCase: ObserveConnectResultUseCase
) : ViewModel() {
    /**
     * Every source writes here with postValue, so updates from any thread reach observers on the
     * main thread, and several posts made before dispatch leave only the last one.
     */
    private val mediatorConnectionLiveData = MediatorLiveData<Event<ProgramState>>()
    private val connectState = MutableLiveData<Result<Unit>>()
    private val disconnectState = MutableLiveData<Result<Unit>>()

    init {
        // Any value from connectState, success or error alike, only reports InProgressConnected;
        // the Result content is ignored.
        mediatorConnectionLiveData.addSource(connectState) {
            mediatorConnectionLiveData.postValue(Event(ProgramState.InProgressConnected))
        }
        mediatorConnectionLiveData.addSource(disconnectState) {
            mediatorConnectionLiveData.postValue(Event(ProgramState.SuccessDisconnected))
        }
        mediatorConnectionLiveData.addSource(observeConnectionUseCase.observe()) {
            // A Success carrying CONNECTED or DISCONNECTED posts the matching state, and other
            // connection states post nothing; an Error with BleAlreadyConnectedException becomes
            // AlreadyConnectedError, and any other exception becomes ConnectionError.
            when {
                it.succeeded -> when ((it as Result.Success).data) {
                    RxBleConnection.RxBleConnectionState.CONNECTED -> {
                        mediatorConnectionLiveData.postValue(Event(ProgramState.SuccessConnected(device)))
                    }

                    RxBleConnection.RxBleConnectionState.DISCONNECTED -> {
                        mediatorConnectionLiveData.postValue(Event(ProgramState.SuccessDisconnected))
                    }

                    else -> {}
                }

                else -> when ((it as Result.Error).exception) {
                    is BleAlreadyConnectedException -> mediatorConnectionLiveData.postValue(
                        Event(
                            ProgramState.ErrorConnected(
                                FensatorError.AlreadyConnectedError
                            )
                        )
                    )

                    else -> mediatorConnectionLiveData.postValue(
                        Event(
                            ProgramState.ErrorConnected(
                                FensatorError.ConnectionError
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Exposed as plain LiveData so callers can observe but not post.
     */
    fun getDeviceLiveData(): LiveData<Event<ProgramState>> = mediatorConnectionLiveData
}
