/*
 * Restores the last connected Device from a JSON string kept in preference storage. It returns
 * null when nothing is stored or the text cannot be parsed. SaveLastConnectedDeviceUseCase writes
 * that string with a Moshi adapter for the same Device class, so both classes must agree on the
 * Device JSON shape.
 */
package com.fensator.virtualdisplay.domain.prefs

import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.UseCase
import com.fensator.virtualdisplay.domain.model.Device
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import timber.log.Timber

class GetLastConnectedDeviceUseCase(
    private val preferenceStorage: PreferenceStorage,
    private val moshi: Moshi
) : UseCase<Unit, Device?>() {

    override fun execute(parameters: Unit): Device? {
        // A null preference skips parsing entirely and yields null.
        return preferenceStorage.lastConnectedDevices?.let { json ->
            val devicesAdapter = moshi.adapter(Device::class.java)
            readDevice(json, devicesAdapter)
        }
    }

    private fun readDevice(
        prefsValue: String,
        adapter: JsonAdapter<Device>
    ): Device? {
        // Parse exceptions are logged and turned into null instead of being thrown to the caller.
        return runCatching {
            adapter.fromJson(prefsValue)
        }.onFailure {
            Timber.e(it, "Error reading devices from json")
        }.getOrNull()
    }
}
