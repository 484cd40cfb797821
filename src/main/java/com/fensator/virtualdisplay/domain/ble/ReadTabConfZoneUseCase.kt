/*
 * Starts a read of the TabConf zone through the shared BLE queue and turns the matching reply into
 * a Zone. readTabConf and observeTabConf are linked only through the queue's output stream. Unlike
 * the multi-part slot read, a single ReadTabConf response with a valid checksum yields the whole
 * zone, with no progress counting or buffering.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadTabConfCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadTabConfZoneUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    fun readTabConf(deviceName: DeviceName) {
        // The queue is stopped before the single command is pushed and started again, so this read
        // runs from a halted queue.
        bleQueue.stop()
        bleQueue.push(ReadTabConfCommand(deviceName))
        bleQueue.run()
    }

    fun observeTabConf(command: ReadTabConfCommand): Flowable<Result<Zone>> {
        return bleQueue.output()
            .map {
                // Only successful ReadTabConf responses produce a zone. A timeout becomes an
                // error, and every other item, including failed Results, becomes Result.Skip and
                // is removed by the filter below.
                return@map if (it is Result.Success && it.data is BleResponse.ReadTabConf) {
                    val data = String(it.data.data)
                    if (checkChecksum(data)) {
                        val result = getIntArrayForScreen(data)
                        // When all informations are collected, we can send this response
                        val zone = Zone("TabConf", command.numberOfByteToRead, command.command, result, Dest.BASE, 28672, byteArrayOf(5, 3))
                        return@map Result.Success(zone)
                    } else {
                        return@map Result.Error(InvalidChecksumException())
                    }
                } else if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                } else {
                    return@map Result.Skip
                }
            }.filter { resultOfResponse -> resultOfResponse != Result.Skip }
    }
}
