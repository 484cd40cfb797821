/*
 * Keeps a JSON list of connected devices in preference storage, keyed by macAddress, and returns
 * the device it was given. execute reads and parses the stored Devices. If an entry has the same
 * macAddress, that entry is replaced in place. Otherwise the device is appended at the end. When
 * nothing is stored, or the stored text fails to parse, the list is overwritten with one that
 * holds only the new device.
 */
package com.fensator.virtualdisplay.domain.prefs

import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.UseCase
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.Devices
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import timber.log.Timber

class SaveDeviceInConnectedList(
    private val preferenceStorage: PreferenceStorage,
    private val moshi: Moshi
) : UseCase<Device, Device>() {

    override fun execute(parameters: Device): Device {
        // get connected devices
        val devicesJson = preferenceStorage.devicesConnected
        // One adapter is built per call and shared by reading, writing and saveDevices, so all
        // three use the same JSON shape.
        val devicesAdapter = moshi.adapter(Devices::class.java)
        if (devicesJson != null) {
            // read devices from json
            val devices = readDevices(devicesJson, devicesAdapter)
            if (devices != null) {
                // check if device is already in list
                val existingDevice = devices.list
                    .firstOrNull { device -> device.macAddress == parameters.macAddress }
                // For example, with stored [A, B], a device whose macAddress equals B's gives [A,
                // newB], and a device with a new macAddress C gives [A, B, C]; the map replaces
                // every entry with a matching macAddress.
                val newList = if (existingDevice == null) {
                    // add device to list
                    devices.list
                        .toMutableList()
                        .apply {
                            add(parameters)
                        }
                } else {
                    // update device in list
                    devices.list
                        .toMutableList()
                        .map { device ->
                            if (device.macAddress == parameters.macAddress) {
                                parameters
                            } else {
                                device
                            }
                        }
                }
                // The whole list is re-serialized and written back, replacing the previous string.
                preferenceStorage.devicesConnected = toJson(Devices(newList), devicesAdapter)
            } else {
                // save new device in list
                saveDevices(parameters, devicesAdapter)
            }
        } else {
            // save new device in list
            saveDevices(parameters, devicesAdapter)
        }
        return parameters
    }

    /**
     * Starts a fresh one-element list and discards whatever was stored before.
     */
    private fun saveDevices(parameters: Device, devicesAdapter: JsonAdapter<Devices>) {
        val list = ArrayList<Device>().apply {
            add(parameters)
        }
        val devices = Devices(list)
        preferenceStorage.devicesConnected = toJson(devices, devicesAdapter)
    }

    private fun readDevices(
        prefsValue: String,
        adapter: JsonAdapter<Devices>
    ): Devices? {
        // Parse exceptions are logged and turned into null, which sends execute down the
        // saveDevices path.
        return runCatching {
            adapter.fromJson(prefsValue)
        }.onFailure {
            Timber.e(it, "Error reading devices from json")
        }.getOrNull()
    }

    /**
     * Returns null instead of throwing when Moshi fails, and callers assign that result directly
     * to devicesConnected.
     */
    private fun toJson(
        devices: Devices,
        adapter: JsonAdapter<Devices>
    ): String? {
        return kotlin.runCatching {
            adapter.toJson(devices)
        }.onFailure {
            Timber.e(it, "Error converting devices to json")
        }.getOrNull()
    }

}
