/*
 * Turns each successful BLE scan result into a FensatorScanResult, adding a device type when the
 * scanned MAC address matches a saved device. Errors are forwarded, and other Result variants are
 * ignored. The saved list is read again from preferences for every scan result.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.MediatorUseCase
import com.fensator.virtualdisplay.domain.model.FensatorScanResult
import com.fensator.virtualdisplay.domain.model.Devices
import com.fensator.virtualdisplay.utils.Result
import com.squareup.moshi.Moshi

import timber.log.Timber

class ObserveScanResultUseCase(
    bleService: BleService,
    preferenceStorage: PreferenceStorage,
    moshi: Moshi
): MediatorUseCase<Unit, FensatorScanResult>() {

    private val currentScanResult = bleService.scanResult
    init {
        result.addSource(currentScanResult) { currentScanResult ->
            if (currentScanResult is Result.Success) {

                // The saved devices are JSON text. A missing value, or JSON that fails to parse
                // (the failure is logged), leaves the list null, so the result keeps its default
                // device type.
                val fensatorDevices = preferenceStorage.devicesConnected?.let {
                    try {
                        moshi.adapter(Devices::class.java).fromJson(
                            it
                        )
                    } catch (e: Throwable) {
                        Timber.e(e, "Error reading list of devices")
                        null
                    }
                }
                var fensatorScanResult = FensatorScanResult(currentScanResult.data)
                if (fensatorDevices != null) {
                    // Only the first saved entry with an equal MAC address is used; duplicate
                    // entries after it are ignored.
                    fensatorDevices.list.firstOrNull {
                        it.macAddress == currentScanResult.data.bleDevice.macAddress
                    }?.let {
                        fensatorScanResult = fensatorScanResult.copy(
                            deviceType = it.deviceType
                        )
                    }
                }

                result.postValue(Result.Success(fensatorScanResult ))
            }

            if (currentScanResult is Result.Error) {
                result.postValue(currentScanResult)
            }
        }


    }
    /**
     * Empty because the scan results arrive through the source added in init.
     */
    override fun execute(parameters: Unit) {
    }
}
