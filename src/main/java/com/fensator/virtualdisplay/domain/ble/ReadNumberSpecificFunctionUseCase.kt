/*
 * Reads the device's specific function data over BLE: readNumberSpecificFunction queues one
 * ReadNumberSpecificFunctionCommand, and observeNumberSpecificFunction maps the queue's output to
 * results. Unlike the zone reads, nothing is accumulated: each matching answer is checked, decoded
 * and parsed on its own into one Success or Error. Timeouts become an Error, and all other items
 * are filtered out.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadNumberSpecificFunctionCommand
import com.fensator.virtualdisplay.domain.model.NumberSpecificFunction
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

/**
 * Read number specific function : this class reads the specific function numbers of the device
 */
class ReadNumberSpecificFunctionUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /**
     * Read number specific function
     */
    fun readNumberSpecificFunction() {
        bleQueue.stop()
        bleQueue.push(ReadNumberSpecificFunctionCommand())
        bleQueue.run()
    }

    /**
     * No state is kept between items, so several answers give several independent results.
     */
    fun observeNumberSpecificFunction(): Flowable<Result<NumberSpecificFunction>> {
        return bleQueue.output()
            .map {
                if (it is Result.Success && it.data is BleResponse.ReadNumberSpecificFunction) {
                    val stringData = String(it.data.data)
                    // A response that fails the checksum emits an Error, like the zone reads.
                    if (stringData.checkChecksum()) {
                        val buffer = stringData.getIntArrayForScreen()
                        // The decoded buffer is handed to NumberSpecificFunction.parse, and only
                        // data that passed the checksum reaches it.
                        val functionNumber = NumberSpecificFunction.parse(buffer)
                        return@map Result.Success(functionNumber)
                    } else {
                        return@map Result.Error(InvalidChecksumException())
                    }
                } else if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                }
                Result.Skip
            }
            .filter { it != Result.Skip }
    }
}
