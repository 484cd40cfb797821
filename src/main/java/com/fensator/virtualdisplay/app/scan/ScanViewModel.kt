/*
 * Runs a timed device scan and exposes its outcome as one-shot events on scanLiveData. Each
 * incoming scan result is merged into a map keyed by MAC address, and the latest list is held in
 * scanState. Nothing is shown until the timer set by startScan fires. Start and stop requests go
 * through the use cases, and their result LiveData are turned into Progress and StopScan events.
 * When the timer fires, it stops the scan and posts the held state, or an empty Success if no
 * result arrived.
 */
package com.fensator.virtualdisplay.app.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fensator.virtualdisplay.domain.ble.ObserveScanResultUseCase
import com.fensator.virtualdisplay.domain.ble.StartScanActionUseCase
import com.fensator.virtualdisplay.domain.ble.StopScanActionUseCase
import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.map
import com.fensator.virtualdisplay.utils.succeeded

import java.util.Timer
import java.util.TimerTask

class ScanViewModel(
    private val startScanActionUseCase: StartScanActionUseCase,
    private val stopScanActionUseCase: StopScanActionUseCase,
    observeScanResultUseCase: ObserveScanResultUseCase,
    private val timerDuration: Long
) : ViewModel() {

    /**
     * Turns each scan result into a state that only replaces scanState; a failure becomes Error
     * but leaves the devices already gathered in scanResult.
     */
    private val observeScanState: LiveData<ScanState> =
        observeScanResultUseCase.observe().map { result ->
            if (result.succeeded) {
                (result as Result.Success).data.let {
                    val device =
                        Device(
                            macAddress = it.bleDevice.macAddress,
                            deviceName = it.bleDevice.name ?: "",
                            deviceType = it.deviceType,
                            rssi = it.rssi,
                        )
                    // A device seen again replaces its earlier entry in place. Readings A, B, A
                    // give a two-item list, with A first and carrying its newest values.
                    scanResult[device.macAddress] = device
                    ScanState.Success(scanResult.values.toList())
                }
            } else {
                ScanState.Error(FensatorError.ScanErrorWithException((result as Result.Error)))
            }
        }
    private val mediatorScanLiveData = MediatorLiveData<Event<ScanState>>()
    private val startScanState = MutableLiveData<Result<Unit>>()
    private val stopScanState = MutableLiveData<Result<Unit>>()
    private val scanResult: MutableMap<String, Device> = mutableMapOf()
    /**
     * Written by the result source's observer on the main thread and read on the timer thread.
     */
    @Volatile
    private var scanState: ScanState = ScanState.Progress
    private var timer: Timer? = null

    init {
        // Results only update the held state; publishing waits for the timer.
        mediatorScanLiveData.addSource(observeScanState) { scanState = it }
        mediatorScanLiveData.addSource(startScanState) { mediatorScanLiveData.postValue(Event(ScanState.Progress)) }
        mediatorScanLiveData.addSource(stopScanState) { mediatorScanLiveData.value = Event(ScanState.StopScan) }
    }

    val scanLiveData: LiveData<Event<ScanState>> = mediatorScanLiveData

    fun startScan() {
        stopScan()
        scanResult.clear()
        resetTimer()

        // Drops the previous scan's held state so a stale list is not posted when this timer
        // fires.
        scanState = ScanState.Progress
        // The collected scan state is only published once the timer expires.
        val newTimer = Timer()
        synchronized(this) { timer = newTimer }
        newTimer.apply {
            schedule(object : TimerTask() {
                override fun run() {
                    synchronized(this@ScanViewModel) {
                        // A task whose timer was replaced or cancelled belongs to an earlier scan.
                        if (timer !== newTimer) return
                        stopScan()
                        resetTimer()
                        // Progress still held here means no result came in during the scan window.
                        if (scanState is ScanState.Progress)
                            mediatorScanLiveData.postValue(Event(ScanState.Success(emptyList())))
                        else mediatorScanLiveData.postValue(Event(scanState))
                    }
                }
            }, timerDuration)
        }
        startScanActionUseCase(Unit, startScanState)
    }

    /**
     * Cancelling and clearing together, under the lock, is what lets an old task see that its
     * timer is gone.
     */
    @Synchronized
    fun resetTimer() {
        timer?.apply {
            cancel()
            timer = null
        }
    }

    fun onSwipeToRefresh() {
        scanResult.clear()
        startScan()
    }

    fun stopScan() {
        stopScanActionUseCase(Unit, stopScanState)
    }

    override fun onCleared() {
        super.onCleared()
        resetTimer()
        stopScan()
    }
}
