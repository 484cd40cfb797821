/*
 * Sends a command through a shared BLE queue and turns the queue's output stream into Boolean
 * results. sendCommand halts the queue, enqueues the command, then restarts it; observeData reads
 * the same queue's output.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

internal class ClearDatalogDomainUseCase(
    private val bleQueue: BleQueue
) : ClearDatalogUseCase, AbstractBaseUseCase() {

    /**
     * The queue is stopped before the push and run again after it.
     */
    override fun sendCommand(command: CommandBuilder) {
        bleQueue.stop()
        bleQueue.push(command)
        bleQueue.run()
    }

    /**
     * Successful packets of other types and non-success results map to Skip and are filtered out,
     * so subscribers see only clear-datalog outcomes and timeouts.
     */
    override fun observeData(): Flowable<Result<Boolean>> =
        bleQueue.output()
            .map { resultResponse ->
                when (resultResponse) {
                    is Result.Success<BleResponse> -> when (val packet = resultResponse.data) {
                        is BleResponse.ClearDatalogResponse ->
                            String(packet.data, Charsets.UTF_8)
                                .let {
                                    // The payload is decoded as UTF-8 before checkChecksum, and a
                                    // failed check yields InvalidChecksumException instead of
                                    // true.
                                    if (checkChecksum(it)) Result.Success(true)
                                    else Result.Error(InvalidChecksumException())
                                }

                        is BleResponse.TimeoutResponse ->
                            Result.Error(TimeoutException())
                        else -> Result.Skip
                    }
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }

}
