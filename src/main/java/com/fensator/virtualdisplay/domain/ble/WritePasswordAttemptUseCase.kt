/*
 * Writes a password-attempt value to the device over the shared BLE queue and exposes the device's
 * confirmation as a Flowable. increasePasswordAttempt() only enqueues the command.
 * observeForIncreasePasswordAttempt() maps each queue item to Success(true), Error or Skip, so
 * results for other commands on the same queue never count as a confirmation.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.WritePasswordAttemptCommand
import com.fensator.virtualdisplay.domain.model.PasswordAttempt
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import kotlin.text.Charsets

import timber.log.Timber

class WritePasswordAttemptUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase() {

    /**
     * The given PasswordAttempt is passed unchanged to WritePasswordAttemptCommand.
     */
    fun increasePasswordAttempt(passwordAttempt: PasswordAttempt) {
        bleQueue.stop()
        bleQueue.push(WritePasswordAttemptCommand(passwordAttempt))
        bleQueue.run()
    }

    fun observeForIncreasePasswordAttempt(): Flowable<Result<Boolean>> {
        return bleQueue.output().map {
            when {
                // A confirmation must be a successful WritePasswordAttempt response whose UTF-8
                // text passes checkChecksum.
                it is Result.Success && it.data is BleResponse.WritePasswordAttempt -> {
                    val buffer = String(it.data.data, Charsets.UTF_8)

                    // Responses with a bad checksum are ignored
                    if(checkChecksum(buffer)) {
                        val intArrayForScreen = getIntArrayForScreen(buffer)
                        Timber.d("buffer: %s", intArrayForScreen.contentToString())

                        return@map Result.Success(true)
                    }

                    return@map Result.Skip
                }
                // A TimeoutResponse becomes Result.Error(TimeoutException()); everything else is
                // skipped.
                it is Result.Success && it.data is BleResponse.TimeoutResponse -> Result.Error(
                    TimeoutException()
                )
                else -> Result.Skip
            }
        }
    }
}
