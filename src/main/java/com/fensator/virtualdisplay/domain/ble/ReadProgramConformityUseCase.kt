/*
 * Reads from the device whether the program conformity flag is set and emits it as a Boolean;
 * readProgramConformity queues the read command, and observeForProgramConformity keeps only
 * checked ReadProgramConformity replies and timeouts, filtering out every Result.Skip.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadProgramConformityCommand
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.Arrays
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadProgramConformityUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {
    /**
     * Stopping first means the new command is pushed while the queue is stopped, and run starts
     * it.
     */
    fun readProgramConformity() {
        bleQueue.stop()
        bleQueue.push(ReadProgramConformityCommand())
        bleQueue.run()
    }

    fun observeForProgramConformity(): Flowable<Result<Boolean>> =
        bleQueue.output().map { resultResponse ->
            when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.ReadProgramConformity -> {
                    val buffer: String = resultResponse.data.data.toString(charset = Charsets.UTF_8)
                    if (checkChecksum(buffer)) {
                        getIntArrayForScreen(buffer)
                            .run {
                                Timber.d("buffer: %s", Arrays.toString(this))
                                // A non-zero first byte gives true and a zero byte false; later
                                // bytes are only logged.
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
