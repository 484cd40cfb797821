/*
 * Mirrors the BLE service connection state into this use case's result. Success values are
 * rewrapped and errors are forwarded unchanged. Any other Result variant is dropped.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.MediatorUseCase
import com.fensator.virtualdisplay.utils.Result
import com.polidea.rxandroidble2.RxBleConnection

class ObserveConnectResultUseCase(
    bleService: BleService
): MediatorUseCase<Unit, RxBleConnection.RxBleConnectionState>() {

    private val currentConnectionResult = bleService.connectionState

    init {
        result.addSource(currentConnectionResult) { currentConnectionResult ->
            if (currentConnectionResult is Result.Success) {
                result.postValue(Result.Success(currentConnectionResult.data))
            }
            if (currentConnectionResult is Result.Error) {
                result.postValue(currentConnectionResult)
            }
        }
    }
    /**
     * Nothing runs here; the result is fed only by the source registered in init.
     */
    override fun execute(parameters: Unit) {
    }
}
