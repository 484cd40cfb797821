/*
 * Stores one most recently connected Device as JSON in preference storage, overwriting any earlier
 * value, and returns the same device. GetLastConnectedDeviceUseCase is the matching reader, and it
 * parses this string with a Moshi adapter for Device.
 */
package com.fensator.virtualdisplay.domain.prefs

import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.UseCase
import com.fensator.virtualdisplay.domain.model.Device
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import timber.log.Timber

open class SaveLastConnectedDeviceUseCase(
    private val preferenceStorage: PreferenceStorage,
    private val moshi: Moshi
) : UseCase<Device, Device>() {

    override fun execute(parameters: Device): Device {
        val devicesAdapter = moshi.adapter(Device::class.java)
        // save new last device connected
        saveDevice(parameters, devicesAdapter)
        return parameters
    }

    private fun saveDevice(parameters: Device, devicesAdapter: JsonAdapter<Device>) {
        preferenceStorage.lastConnectedDevices = toJson(parameters, devicesAdapter)
    }

    private fun toJson(
        device: Device,
        adapter: JsonAdapter<Device>
    ): String? {
        // A serialization exception is logged and becomes null, and saveDevice then assigns that
        // null to lastConnectedDevices.
        return runCatching {
            adapter.toJson(device)
        }
            .onFailure {
                Timber.e(it, "Error converting devices to json")
            }
            .getOrNull()
    }

}
