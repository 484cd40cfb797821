/*
 * Reads the remote password status over BLE through the shared BleQueue and emits it as a
 * ProductPasswordStatus. readRemotePasswordState stops the queue, pushes one
 * ReadRemotePasswordStateCommand and runs the queue again. observeRemotePasswordState keeps only
 * ReadRemotePasswordStatus replies with a valid checksum, and timeouts, and filters every other
 * output out as Skip.
 */
package com.fensator.virtualdisplay.domain.ble.remotepassword

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadRemotePasswordStateCommand
import com.fensator.virtualdisplay.domain.model.ProductPasswordStatus
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadRemotePasswordStateDomainUseCase(private val bleQueue: BleQueue) :
    AbstractBaseUseCase(),
    ReadRemotePasswordStateUseCase {

    override fun readRemotePasswordState() {
        bleQueue.stop()
        bleQueue.push(ReadRemotePasswordStateCommand())
        bleQueue.run()
    }

    override fun observeRemotePasswordState(): Flowable<Result<ProductPasswordStatus>> =
        bleQueue.output()
            .map { resultResponse ->
                val response = resultResponse as? Result.Success
                val data = response?.data
                when {
                    data is BleResponse.ReadRemotePasswordStatus -> {
                        // The reply bytes are decoded as UTF-8 text for checkChecksum and
                        // getIntArrayForScreen.
                        val buffer = String(data.data, Charsets.UTF_8)
                        if (checkChecksum(buffer)) {
                            val bufferInt = buffer.getIntArrayForScreen()
                            // The same ProductPasswordStatus parser as the product password read
                            // is used, so both replies share one model.
                            val state = ProductPasswordStatus.parse(bufferInt)
                            Result.Success(state)
                        } else {
                            // A bad checksum is dropped silently rather than reported.
                            Result.Skip
                        }
                    }
                    // A timeout becomes an Error holding a TimeoutException. Every other case
                    // becomes Skip.
                    response != null && data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }.filter {
                // Only Success and Error values are emitted.
                it != Result.Skip
            }
}
