/*
 * Sends a connection-timeout command over the shared BLE queue and turns the queue's output into a
 * success or failure signal. The two methods share only the queue: connect() triggers the write,
 * and the result reaches callers through the Flowable from observeConnectionTimeout(), not as a
 * return value.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.WriteConnectionTimeoutCommand
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import kotlin.text.Charsets

import timber.log.Timber

class WriteConnectionTimeoutUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase() {

    fun connect() {
        // The queue is stopped, given the single new command, then run again; the other write use
        // cases follow the same order.
        bleQueue.stop()
        bleQueue.push(WriteConnectionTimeoutCommand())
        bleQueue.run()
    }

    fun observeConnectionTimeout(): Flowable<Result<Boolean>> {
        return bleQueue.output().map {
            when {
                // Only a successful WriteConnectionTimeout response whose UTF-8 text passes
                // checkChecksum can yield Success(true).
                it is Result.Success && it.data is BleResponse.WriteConnectionTimeout -> {
                    val buffer = String(it.data.data, Charsets.UTF_8)

                    // Responses with a bad checksum are ignored
                    if(checkChecksum(buffer)) {
                        val intArrayForScreen = getIntArrayForScreen(buffer)
                        Timber.d("buffer: %s", intArrayForScreen.contentToString())

                        return@map Result.Success(true)
                    }

                    return@map Result.Skip
                }
                // A TimeoutResponse becomes an error holding a new TimeoutException; responses to
                // other commands and non-success results map to Skip.
                it is Result.Success && it.data is BleResponse.TimeoutResponse -> Result.Error(
                    TimeoutException()
                )
                else -> Result.Skip
            }
        }
    }
}
