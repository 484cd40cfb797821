/*
 * Reads one PDatalogBaseUtil record over BLE. readData queues a single
 * ReadPDatalogBaseUtilCommand, and observeData maps the queue's shared output stream to parsed
 * results. Each matching response is decoded as UTF-8 text, checked with checkChecksum, converted
 * with getIntArrayForScreen and parsed. Timeouts become errors, and every other response is
 * dropped.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadPDatalogBaseUtilCommand
import com.fensator.virtualdisplay.domain.model.PDatalogBaseUtil
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

class ReadPDatalogBaseUtilUseCase(
    private val bleQueue: BleQueue
) : BaseUseCaseInterface<PDatalogBaseUtil>, AbstractBaseUseCase() {

    /**
     * Calls stop, push and run in that order, so the command is pushed while the queue is stopped.
     */
    override fun readData(support32bits: Boolean) {
        bleQueue.stop()
        bleQueue.push(ReadPDatalogBaseUtilCommand())
        bleQueue.run()
    }

    override fun observeData(support32bits: Boolean): Flowable<Result<PDatalogBaseUtil>> {
        return bleQueue.output().map { resultResponse ->
            return@map when {
                // Only PDatalogBaseUtil responses are parsed, and a bad checksum yields
                // InvalidChecksumException instead of a model.
                resultResponse is Result.Success && resultResponse.data is BleResponse.PDatalogBaseUtil -> {
                    val stringBuffer = String(resultResponse.data.data)
                    if (checkChecksum(stringBuffer)) {
                        val intArray = getIntArrayForScreen(stringBuffer)
                        val result = PDatalogBaseUtil.parse(intArray)
                        Result.Success(result)
                    } else {
                        Result.Error(InvalidChecksumException())
                    }
                }
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter {
            // Skip covers responses of other types and every non-Success result from the queue, so
            // subscribers see none of them.
            it != Result.Skip
        }
    }


}
