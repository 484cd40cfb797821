/*
 * Sends any given command through the BLE queue and exposes the decoded bytes of each valid reply
 * frame. sendCommand stops the queue, pushes the command and runs it again. observeCommand maps
 * every queue output on its own, with no state carried between frames. The result is one Success
 * per valid frame, an Error for a timeout, or nothing.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadCommandRawDataUseCase constructor(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /*
    * Send command
    */
    fun sendCommand(command: CommandBuilder) {
        bleQueue.stop()
        bleQueue.push(command)
        bleQueue.run()
    }

    /*
    * Observe command
    */
    fun observeCommand(): Flowable<Result<ByteArray>> {
        // Every successful response other than a timeout is accepted whatever its BleResponse type. Frames that fail
        // the checksum are dropped instead of being reported.
        return bleQueue.output()
                .map { result ->
                    if (result is Result.Success && result.data !is BleResponse.TimeoutResponse) {
                        // The raw bytes are read as text with the platform default charset before
                        // the checksum is checked.
                        val uncryptedData = String(result.data.data)
                        if (checkChecksum(uncryptedData)) {
                            // The checksum-checked text is turned back into the bytes handed to
                            // the subscriber.
                            val bufferForScreen = getIntArrayForScreen(uncryptedData)
                            return@map Result.Success(bufferForScreen)
                        } else {
                            return@map Result.Skip
                        }
                    } else if (result is Result.Success && result.data is BleResponse.TimeoutResponse) {
                        return@map Result.Error(TimeoutException())
                    } else {
                        // Non-Success results from the queue are dropped here instead of being
                        // passed on as errors.
                        return@map Result.Skip
                    }
                }
                .filter { t: Result<ByteArray> ->
                    t != Result.Skip
                }
    }
}
