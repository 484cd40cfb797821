/*
 * Reads a device's tab configuration through the BLE queue and parses replies into the TabConf
 * variant that fits the device type. readTabConf picks the command from DeviceType. observeTabConf
 * independently picks the parser from its own DeviceType argument, so callers should pass the same
 * type to both. Checksum-accepted ReadTabConf payloads become Success, timeouts become Error, and
 * all other emissions are dropped.
 */
package com.fensator.virtualdisplay.domain.ble.tabconf

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadSlimTabConfCommand
import com.fensator.virtualdisplay.domain.command.ReadTabConfCommand
import com.fensator.virtualdisplay.domain.model.CommonTabConf
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.TabConf
import com.fensator.virtualdisplay.domain.model.slim.SlimTabConf
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import kotlin.text.Charsets

class ReadTabConfUseCase(
    private val bleQueue: BleQueue,
) : AbstractBaseUseCase(), ReadTabConfUseCaseInterface {

    override fun readTabConf(deviceType: DeviceType) {
        // The queue is stopped before the push and restarted after it, so it resumes with this
        // command enqueued.
        bleQueue.stop()
        bleQueue.push(
            when (deviceType) {
                // UNKNOWN falls back to the same command as EM4. Because this when is used as a
                // value, it must cover every DeviceType, so adding an enum constant will not
                // compile until it is handled here.
                DeviceType.UNKNOWN, DeviceType.EM4 -> ReadTabConfCommand(DeviceName.EM4ETH)
                DeviceType.MEVO -> ReadTabConfCommand(DeviceName.MEVOLOCAL)
                DeviceType.SLIM -> ReadSlimTabConfCommand()
            }
        )
        bleQueue.run()
    }

    override fun observeTabConf(
        deviceType: DeviceType,
        identityTable: IdentityTable?
    ): Flowable<Result<TabConf>> {
        return bleQueue.output()
            .map { resultResponse ->
                when {
                    resultResponse is Result.Success && resultResponse.data is BleResponse.ReadTabConf -> {
                        val text = String(resultResponse.data.data, Charsets.UTF_8)
                        if (checkChecksum(text)) {
                            val intArray = getIntArrayForScreen(text)
                            val status = when (deviceType) {
                                // UNKNOWN, EM4 and MEVO share the CommonTabConf parser. Its
                                // 32-byte flag comes from identityTable for this device type and
                                // is false when no identity table is supplied.
                                DeviceType.UNKNOWN, DeviceType.EM4, DeviceType.MEVO -> CommonTabConf.parse(
                                    intArray,
                                    identityTable,
                                    identityTable?.support32Bytes(deviceType) ?: false
                                )
                                // SLIM replies use their own parser, which receives identityTable
                                // even when it is null.
                                DeviceType.SLIM -> SlimTabConf.parse(intArray, identityTable)
                            }
                            Result.Success(status)
                        } else {
                            Result.Skip
                        }
                    }
                    // Timeouts surface as Error(TimeoutException). Any other response, or a
                    // non-Success result, becomes Skip and is removed by the filter.
                    resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(
                        TimeoutException()
                    )
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
    }
}
