/*
 * Reads the controller state and writes run or stop commands through the shared BLE queue,
 * exposing each reply as a Result stream. Each trigger method stops the queue, pushes exactly one
 * command and runs the queue again. The matching observe method narrows the common queue output to
 * its own response type. Timeouts surface as TimeoutException errors, and unrelated responses
 * become Result.Skip and are filtered out.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadControllerStateCommand
import com.fensator.virtualdisplay.domain.command.WriteRunCommand
import com.fensator.virtualdisplay.domain.command.WriteRunWithResetValueCommand
import com.fensator.virtualdisplay.domain.command.WriteStopCommand
import com.fensator.virtualdisplay.domain.model.ControllerState
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class RunStopUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    fun readControllerState() {
        bleQueue.stop()
        bleQueue.push(ReadControllerStateCommand())
        bleQueue.run()
    }

    fun observeControllerState(): Flowable<Result<ControllerState>> {
        return bleQueue.output()
            .map {
                return@map if (it is Result.Success && it.data is BleResponse.ReadControllerState) {
                    val data = String(it.data.data)
                    // A state response with a bad checksum is dropped, so the subscriber sees
                    // neither a state nor an error for it and keeps waiting for a later emission.
                    if (checkChecksum(data)) {
                        val result = getIntArrayForScreen(data)
                        return@map Result.Success(ControllerState.parse(result))
                    } else {
                        return@map Result.Skip // TODO - Maybe we should send Result.Error here
                    }
                } else {
                    if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                        return@map Result.Error(TimeoutException())
                    } else {
                        return@map Result.Skip
                    }
                }
            }.filter { resultOfResponse -> resultOfResponse != Result.Skip }
    }

    fun writeRunStopCommand(newStatus: RunStopStatus) {
        bleQueue.stop()
        // The three branches cover every RunStopStatus value, so exactly one write command is
        // pushed for any status.
        when (newStatus) {
            RunStopStatus.RUN -> bleQueue.push(WriteRunCommand())
            RunStopStatus.RUN_WITH_RESET_VALUE -> bleQueue.push(WriteRunWithResetValueCommand())
            RunStopStatus.STOP -> bleQueue.push(WriteStopCommand())
        }
        bleQueue.run()
    }

    fun observeWriteRunStopCommand(): Flowable<Result<Boolean>> {
        return bleQueue.output()
            .map {
                return@map if (it is Result.Success && it.data is BleResponse.WriteRunStop) {
                    // The write reply is reduced to whether its checksum holds. A bad checksum
                    // yields Result.Success(false) rather than an error, so callers must check the
                    // boolean.
                    val writingSuccess = checkChecksum(String(it.data.data))
                    return@map Result.Success(writingSuccess)
                } else {
                    if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                        return@map Result.Error(TimeoutException())
                    } else {
                        return@map Result.Skip
                    }
                }
            }.filter { resultOfResponse -> resultOfResponse != Result.Skip }
    }
}
