/*
 * Reads the app password from the device and emits it as text; readPassword queues the read
 * command, and observeForPassword turns a checked AppPassword reply into a String, a timeout into
 * an error and anything else into Result.Skip, which is passed on unfiltered.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadAppPasswordCommand
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadPasswordUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /**
     * Stopping first means the command is pushed while the queue is stopped, and run starts it.
     */
    fun readPassword() {
        bleQueue.stop()
        bleQueue.push(ReadAppPasswordCommand())
        bleQueue.run()
    }

    fun observeForPassword(): Flowable<Result<String>> =
        bleQueue.output().map { resultResponse ->
            when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.AppPassword -> {
                    val buffer: String = resultResponse.data.data.toString(charset = Charsets.UTF_8)
                    if (checkChecksum(buffer)) {
                        // Every zero byte is dropped, not only trailing ones, before the rest is
                        // decoded as UTF-8; for bytes 49, 50, 0, 0 the result is "12".
                        getIntArrayForScreen(buffer)
                            .asSequence()
                            .filter { it != 0.toByte() }
                            .toList()
                            .run {
                                // The filtered list is copied back into a ByteArray one element at
                                // a time, because toString(Charsets.UTF_8) needs an array.
                                var byteArray = byteArrayOf()
                                for (i in this) {
                                    byteArray = byteArray.plus(i)
                                }
                                Timber.d("buffer: %s", byteArray.contentToString())
                                Result.Success(byteArray.toString(Charsets.UTF_8))
                            }
                    } else Result.Skip
                }
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse ->
                    Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }
}
