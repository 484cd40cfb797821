/*
 * Sends a disconnect command through the shared BLE queue and reports whether the device confirmed
 * it. disconnect() starts the write, and observeDisconnect() reports the outcome by mapping every
 * item the queue emits.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.WriteDisconnectCommand
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import kotlin.text.Charsets

import timber.log.Timber

class WriteDisconnectUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase() {

    fun disconnect() {
        bleQueue.stop()
        bleQueue.push(WriteDisconnectCommand())
        bleQueue.run()
    }

    fun observeDisconnect(): Flowable<Result<Boolean>> {
        return bleQueue.output().map {
            when {
                // Only a successful WriteDisconnect response is decoded as UTF-8 and checked; a
                // passing checksum gives Success(true), a failing one gives Skip.
                it is Result.Success && it.data is BleResponse.WriteDisconnect -> {
                    val buffer = String(it.data.data, Charsets.UTF_8)

                    // Responses with a bad checksum are ignored
                    if(checkChecksum(buffer)) {
                        val intArrayForScreen = getIntArrayForScreen(buffer)
                        Timber.d("buffer: %s", intArrayForScreen.contentToString())

                        return@map Result.Success(true)
                    }

                    return@map Result.Skip
                }
                // A timeout from the queue surfaces as an error, while all unrelated items become
                // Skip so subscribers can filter them out.
                it is Result.Success && it.data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }
    }
}
