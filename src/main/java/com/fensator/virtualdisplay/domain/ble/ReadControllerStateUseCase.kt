/*
 * Reads the controller state by sending one command and parsing the matching reply.
 * readControllerState restarts the queue with that command. observeControllerState keeps only
 * ReadControllerState frames that pass the checksum and turns each one into a ControllerState. A
 * bad frame is dropped without notice, so the subscriber then sees only a later frame or a
 * timeout.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadControllerStateCommand
import com.fensator.virtualdisplay.domain.model.ControllerState
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadControllerStateUseCase constructor(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /*
     * Send read controller state command
     */
    fun readControllerState() {
        // The queue is stopped, given only this command and then run again.
        bleQueue.stop()
        bleQueue.push(ReadControllerStateCommand())
        bleQueue.run()
    }

    /*
     * Observe controller state
     */
    fun observeControllerState(): Flowable<Result<ControllerState>> {
        return bleQueue.output()
                .map { result ->
                    if (result is Result.Success && result.data is BleResponse.ReadControllerState) {
                        val uncryptedData = String(result.data.data)
                        if (checkChecksum(uncryptedData)) {
                            val bufferForScreen = getIntArrayForScreen(uncryptedData)
                            // Parsing works on the decoded buffer, not on the raw response bytes.
                            val controllerState = ControllerState.parse(bufferForScreen)
                            return@map Result.Success(controllerState)
                        } else {
                            // A failed checksum yields no value and no error, unlike the directory
                            // read, which reports an error.
                            return@map Result.Skip
                        }
                    } else if (result is Result.Success && result.data is BleResponse.TimeoutResponse) {
                        return@map Result.Error(TimeoutException())
                    } else {
                        // Queue errors and unrelated response types are dropped by the filter
                        // below.
                        return@map Result.Skip
                    }
                }
                .filter { t: Result<ControllerState> ->
                    t != Result.Skip
                }
    }
}
