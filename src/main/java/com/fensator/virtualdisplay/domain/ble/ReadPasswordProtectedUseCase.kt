/*
 * Reads from the device whether the app password is set and emits it as a Boolean;
 * readIsPasswordProtected queues the read command, and observeForPasswordProtected keeps only
 * IsAppPasswordProtected replies with a valid checksum and timeouts, dropping every Result.Skip.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadAppPasswordProtectedCommand
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.Arrays
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadPasswordProtectedUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {
    /**
     * The queue is stopped before the push and run afterwards, so the read command goes into a
     * stopped queue.
     */
    fun readIsPasswordProtected() {
        bleQueue.stop()
        bleQueue.push(ReadAppPasswordProtectedCommand())
        bleQueue.run()
    }

    fun observeForPasswordProtected(): Flowable<Result<Boolean>> =
        bleQueue.output().map { resultResponse ->
            when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.IsAppPasswordProtected -> {
                    val buffer: String = resultResponse.data.data.toString(charset = Charsets.UTF_8)
                    if (checkChecksum(buffer)) {
                        getIntArrayForScreen(buffer)
                            .run {
                                Timber.d("buffer: %s", Arrays.toString(this))
                                // Only the first byte counts: any non-zero value, such as 1 or -1,
                                // means protected, and 0 means not.
                                Result.Success((this[0] != 0.toByte()))
                            }
                    } else Result.Skip
                }
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse ->
                    Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter { it != Result.Skip }
}
