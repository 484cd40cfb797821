/*
 * Reads one PDatalogUtil record over BLE by pushing a single ReadPDatalogUtilCommand and watching
 * the queue's shared output. observeData keeps only PDatalogUtil responses and decodes each one to
 * text. It checks the checksum, then parses the values that getIntArrayForScreen extracts into the
 * model. Timeouts map to TimeoutException.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadPDatalogUtilCommand
import com.fensator.virtualdisplay.domain.model.PDatalogUtil
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

class ReadPDatalogUtilUseCase(
    private val bleQueue: BleQueue
) : BaseUseCaseInterface<PDatalogUtil>, AbstractBaseUseCase() {

    /**
     * Stops the queue before the push and calls run afterwards, so the new command is queued while
     * the queue is stopped.
     */
    override fun readData(support32bits: Boolean) {
        bleQueue.stop()
        bleQueue.push(ReadPDatalogUtilCommand())
        bleQueue.run()
    }

    override fun observeData(support32bits: Boolean): Flowable<Result<PDatalogUtil>> {
        return bleQueue.output().map { resultResponse ->
            return@map when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.PDatalogUtil -> {
                    val stringBuffer = String(resultResponse.data.data)
                    // A failed checksum emits InvalidChecksumException and never calls parse.
                    if (checkChecksum(stringBuffer)) {
                        val intArray = getIntArrayForScreen(stringBuffer)
                        val result = PDatalogUtil.parse(intArray)
                        Result.Success(result)
                    } else {
                        Result.Error(InvalidChecksumException())
                    }
                }
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter {
            // Results marked Skip are removed here, so the stream carries only this record's
            // successes and errors.
            it != Result.Skip
        }
    }


}
