/*
 * Reads the product password status over BLE through the shared BleQueue and turns the replies
 * into parsed ProductPasswordStatus results. readProductPasswordStatus stops the queue, pushes one
 * ReadProductPasswordStateCommand and runs the queue again. observePasswordStatus maps every queue
 * output: only ReadProductPasswordStatus replies with a valid checksum, and timeouts, produce a
 * result, and everything else becomes Skip and is filtered out.
 */
package com.fensator.virtualdisplay.domain.ble.productpassword

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadProductPasswordStateCommand
import com.fensator.virtualdisplay.domain.model.ProductPasswordStatus
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadProductPasswordStateDomainUsecase(private val bleQueue: BleQueue) :
    AbstractBaseUseCase(),
    ReadProductPasswordStateUsecase {

    override fun readProductPasswordStatus() {
        bleQueue.stop()
        bleQueue.push(ReadProductPasswordStateCommand())
        bleQueue.run()
    }

    override fun observePasswordStatus(): Flowable<Result<ProductPasswordStatus>> =
        bleQueue.output()
            .map { resultResponse ->
                val response = resultResponse as? Result.Success
                val data = response?.data
                when {
                    data is BleResponse.ReadProductPasswordStatus -> {
                        // The reply bytes are decoded as UTF-8 text, because checkChecksum and
                        // getIntArrayForScreen from AbstractBaseUseCase both take a string.
                        val buffer = String(data.data, Charsets.UTF_8)
                        if (checkChecksum(buffer)) {
                            val bufferInt = buffer.getIntArrayForScreen()
                            val state = ProductPasswordStatus.parse(bufferInt)
                            Result.Success(state)
                        } else {
                            // A reply with a bad checksum is dropped without any error, so
                            // subscribers see nothing for it.
                            Result.Skip
                        }
                    }
                    // A timeout turns into an Error holding a TimeoutException. Any other reply
                    // type, and any output that is not a Success, becomes Skip.
                    response != null && data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }.filter {
                // Only Success and Error values reach subscribers.
                it != Result.Skip
        }
}
