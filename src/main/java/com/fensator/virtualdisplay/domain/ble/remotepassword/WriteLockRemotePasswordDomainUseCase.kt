/*
 * Sends a lock-remote-password command over BLE and reports when the device confirms it.
 * sendLockRemotePassword stops the shared BleQueue, pushes one WriteLockRemotePasswordCommand
 * built from the given password and runs the queue again. observeForSendLockRemotePassword emits
 * true for each WriteLockRemotePassword reply with a valid checksum, and an Error for a timeout.
 * Every other output is filtered out.
 */
package com.fensator.virtualdisplay.domain.ble.remotepassword

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.WriteLockRemotePasswordCommand
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException
import timber.log.Timber

class WriteLockRemotePasswordDomainUseCase(private val bleQueue: BleQueue) :
    AbstractBaseUseCase(),
    WriteLockRemotePasswordUsecase {

    override fun sendLockRemotePassword(password: String) {
        // The password string is handed to the command unchanged, without any check here.
        bleQueue.stop()
        bleQueue.push(WriteLockRemotePasswordCommand(password))
        bleQueue.run()
    }

    /**
     * A filter follows the map, so Skip values for unrelated replies and bad checksums are
     * not emitted.
     */
    override fun observeForSendLockRemotePassword(): Flowable<Result<Boolean>> =
        bleQueue.output().map { resultResponse ->
            val response = resultResponse as? Result.Success
            val data = response?.data
            when {
                data is BleResponse.WriteLockRemotePassword -> {
                    // The reply bytes are decoded as UTF-8 text for the checksum and parsing
                    // helpers.
                    val buffer = String(data.data, Charsets.UTF_8)
                    if (checkChecksum(buffer)) {
                        val bufferInt = buffer.getIntArrayForScreen()
                        // The parsed reply is only logged, and its contents do not affect the
                        // result.
                        Timber.d("buffer: %s", bufferInt.contentToString())
                        // Any reply that passes the checksum counts as success, whatever values it
                        // carries.
                        Result.Success(true)
                    } else {
                        // A bad checksum is dropped without an error.
                        Result.Skip
                    }
                }
                // A timeout becomes an Error holding a TimeoutException.
                response != null && data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter { it !is Result.Skip }
}
