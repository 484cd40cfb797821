/*
 * Sends a controller status read through the BLE queue and turns the queue's output stream into
 * parsed ControllerStatus results. readControllerStatus triggers one request.
 * observeControllerStatus maps every queue emission independently of that call, so subscribers
 * receive whatever status responses or timeouts the queue produces.
 */
package com.fensator.virtualdisplay.domain.ble.status

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadControllerStatusCommand
import com.fensator.virtualdisplay.domain.model.ControllerStatus
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import kotlin.text.Charsets

class ReadControllerStatusUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase(),
    ReadControllerStatusUseCaseInterface {

    override fun readControllerStatus() {
        // Halting the queue first means the new command is pushed while nothing is being
        // processed, and run then restarts processing with it queued.
        bleQueue.stop()
        bleQueue.push(ReadControllerStatusCommand())
        bleQueue.run()
    }

    override fun observeControllerStatus(): Flowable<Result<ControllerStatus>> {
        return bleQueue.output()
            .map { resultResponse ->
                when {
                    resultResponse is Result.Success && resultResponse.data is BleResponse.ReadControllerStatus -> {
                        // The payload bytes are decoded as UTF-8. Text that checkChecksum rejects
                        // becomes Skip and is silently dropped by the filter rather than reported
                        // as an error.
                        val text = String(resultResponse.data.data, Charsets.UTF_8)
                        if (checkChecksum(text)) {
                            val intArray = getIntArrayForScreen(text)
                            val status = ControllerStatus.parse(intArray)
                            Result.Success(status)
                        } else {
                            Result.Skip
                        }
                    }
                    // A queue timeout becomes Error(TimeoutException) so subscribers see the
                    // failure. Every other emission, including other response types and
                    // non-Success results, maps to Skip and is filtered out.
                    resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(
                        TimeoutException()
                    )
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
    }
}
