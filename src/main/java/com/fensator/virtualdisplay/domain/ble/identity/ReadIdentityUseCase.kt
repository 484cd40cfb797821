/*
 * Turns the shared BleQueue's output into parsed identity tables. readIdentity stops the queue,
 * enqueues one ReadIdentityCommand and runs it again. observeIdentity maps the queue's output: an
 * identity reply with a valid checksum becomes a parsed table, a timeout becomes an error, and
 * every other item is dropped.
 */
package com.fensator.virtualdisplay.domain.ble.identity

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadIdentityCommand
import com.fensator.virtualdisplay.domain.model.CommonIdentityTable
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.slim.SlimIdentityTable
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

class ReadIdentityUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase(), ReadIdentityUseCaseInterface {

    override fun readIdentity() {
        bleQueue.stop()
        bleQueue.push(ReadIdentityCommand())
        bleQueue.run()
    }

    /**
     * Responses to other commands also come through bleQueue.output(), so the type check on data
     * is what picks out identity replies. Items that fail the checksum and unrelated items map to
     * Result.Skip, which the filter then removes.
     */
    override fun observeIdentity(deviceType: DeviceType): Flowable<Result<IdentityTable>> {
        return bleQueue.output()
            .map { resultResponse ->
                when {
                    resultResponse is Result.Success && resultResponse.data is BleResponse.ReadIdentity -> {
                        val buffer = resultResponse.data.data.toString(Charsets.UTF_8)
                        // Responses with a bad checksum are silently dropped
                        if(checkChecksum(buffer)) {
                            Result.Success(
                                when (deviceType) {
                                    // Because this when is an expression, it must name every
                                    // DeviceType. UNKNOWN uses the common layout, and only SLIM
                                    // has its own parser.
                                    DeviceType.UNKNOWN, DeviceType.EM4, DeviceType.MEVO -> CommonIdentityTable.parse(buffer.getIntArrayForScreen())
                                    DeviceType.SLIM -> SlimIdentityTable.parse(buffer.getIntArrayForScreen())
                                }
                            )
                        } else {
                            Result.Skip
                        }
                    }
                    // A timeout is passed on as an error instead of being skipped, so a subscriber
                    // can tell an unanswered read from a dropped reply.
                    resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(
                        TimeoutException()
                    )
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
    }
}
