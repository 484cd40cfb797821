/*
 * Adds the device type read from BleService to a Device given by the caller and posts the updated
 * copy on the mediator result. execute must store the device before a type arrives. If no device
 * is stored yet, an error is posted instead.
 */
package com.fensator.virtualdisplay.domain.ble

import androidx.lifecycle.LiveData
import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.MediatorUseCase
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.utils.Result

class ReadDeviceTypeUseCase constructor(private val bleService: BleService) : MediatorUseCase<Device, Device>() {

    private val deviceType: LiveData<Result<DeviceType>>
    private var device: Device? = null

    init {
        deviceType = bleService.deviceType

        result.addSource(deviceType) { t ->
            if (t is Result.Success) {
                if (device != null) {
                    // The stored device is replaced by the copy, so a later type updates the
                    // latest copy.
                    device = device?.copy(deviceType = t.data)
                    result.postValue(Result.Success(device!!))
                } else {
                    result.postValue(Result.Error(IllegalArgumentException("Device must be initialized")))
                }
            }
            if (t is Result.Error) {
                // Errors are forwarded unchanged, and other result kinds post nothing.
                result.postValue(t)
            }
        }
    }

    override fun execute(parameters: Device) {
        device = parameters
        // The device is stored before the read starts, so a reply always finds it set.
        bleService.readDeviceType()
    }
}
