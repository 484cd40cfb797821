/*
 * Asks the device over the BLE queue for a password attempt record and turns the matching reply
 * into a PasswordAttempt; readPasswordAttempt queues the read, and observeForPasswordAttempt maps
 * every item of the queue output.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadPasswordAttemptCommand
import com.fensator.virtualdisplay.domain.model.PasswordAttempt
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadPasswordAttemptUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {
    /**
     * The command is pushed while the queue is stopped, and run restarts it with the read queued.
     */
    fun readPasswordAttempt() {
        bleQueue.stop()
        bleQueue.push(ReadPasswordAttemptCommand())
        bleQueue.run()
    }

    /**
     * Result.Skip is not filtered out here, so subscribers get one item per queue output,
     * including Skip for other replies or failed checksums.
     */
    fun observeForPasswordAttempt(): Flowable<Result<PasswordAttempt>> =
        bleQueue.output().map { resultResponse ->
            when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.PasswordAttempt -> {
                    val buffer: String = resultResponse.data.data.toString(charset = Charsets.UTF_8)
                    if (checkChecksum(buffer)) {
                        getIntArrayForScreen(buffer)
                            .run {
                                // The first two decoded bytes become the two fields as signed
                                // ints, so a byte of 0xFF gives -1.
                                Result.Success(PasswordAttempt(this[0].toInt(), this[1].toInt()))
                            }
                    } else Result.Skip
                }
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse ->
                    Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }
}
