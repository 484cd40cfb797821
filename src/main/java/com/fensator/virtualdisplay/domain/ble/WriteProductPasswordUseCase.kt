/*
 * Sends a product password to the device through the shared BLE queue and turns the reply into a
 * Boolean result stream. sendProductPassword() stops the queue, pushes one command and runs the
 * queue again. observeForSendProductPassword() reads the same queue's output and emits
 * Success(true) only for a matching, checksum-valid reply.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.WriteProductPasswordCommand
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import kotlin.text.Charsets

import timber.log.Timber

class WriteProductPasswordUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase() {

    /**
     * The password string is handed as-is to WriteProductPasswordCommand.
     */
    fun sendProductPassword(password: String) {
        bleQueue.stop()
        bleQueue.push(WriteProductPasswordCommand(password))
        bleQueue.run()
    }

    fun observeForSendProductPassword(): Flowable<Result<Boolean>> {
        return bleQueue.output().map {
            when {
                // The payload bytes are read as UTF-8 text before checkChecksum; a reply that
                // fails the check yields Skip, not an error.
                it is Result.Success && it.data is BleResponse.WriteProductPassword -> {
                    val buffer = String(it.data.data, Charsets.UTF_8)

                    // Responses with a bad checksum are ignored
                    if(checkChecksum(buffer)) {
                        val intArrayForScreen = getIntArrayForScreen(buffer)
                        Timber.d("buffer: %s", intArrayForScreen.contentToString())

                        return@map Result.Success(true)
                    }

                    return@map Result.Skip
                }
                // Only a TimeoutResponse produces an error; other commands' responses and
                // non-success results become Skip.
                it is Result.Success && it.data is BleResponse.TimeoutResponse -> Result.Error(
                    TimeoutException()
                )
                else -> Result.Skip
            }
        }
    }
}
