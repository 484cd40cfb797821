/*
 * Reads the remote password over BLE through the shared BleQueue and emits it as text.
 * readRemotePassword stops the queue, pushes one ReadRemotePasswordCommand and runs the queue
 * again, and stop only halts the queue. observeData keeps only RemotePasswordResponse replies and
 * timeouts. A reply with a valid checksum becomes the password string, or "" when there is none. A
 * bad checksum becomes an InvalidChecksumException error, and all other output is filtered out as
 * Skip.
 */
package com.fensator.virtualdisplay.domain.ble.remotepassword

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadRemotePasswordCommand
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.toShort
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadRemotePasswordDomainUseCase(private val bleQueue: BleQueue) :
    AbstractBaseUseCase(),
    ReadRemotePasswordUseCase {

    override fun readRemotePassword() {
        bleQueue.stop()
        bleQueue.push(ReadRemotePasswordCommand())
        bleQueue.run()
    }

    /**
     * Nothing is pushed here, so the queue simply stays halted until another read calls run.
     */
    override fun stop() {
        bleQueue.stop()
    }

    override fun observeData(): Flowable<Result<String>> {
        return bleQueue.output()
            .map { resultResponse ->
                val response = resultResponse as? Result.Success
                val data = response?.data
                when {
                    data is BleResponse.RemotePasswordResponse -> {
                        // The reply bytes are decoded as UTF-8 so the string-based checksum and
                        // parsing helpers can use them.
                        val buffer = String(data.data, Charsets.UTF_8)
                        if (checkChecksum(buffer)) {
                            val bufferInt = buffer.getIntArrayForScreen()
                            // The two bytes are the password, read as a short; zero means none
                            Result.Success(bufferInt
                                .let {
                                    // Bytes 0x00, 0xC8 give "200". Bytes 0, 0, or any other
                                    // number of bytes than two, give "".
                                    if (it.size == 2 && it.toShort() != 0.toShort()) it.toShort().toString() else ""
                                })
                        } else {
                            // Unlike the two status reads, which skip a bad checksum, this read
                            // reports it to subscribers as an error.
                            Result.Error(InvalidChecksumException())
                        }
                    }
                    // A timeout becomes an Error holding a TimeoutException. Non-Success output
                    // and other reply types become Skip and never reach subscribers.
                    response != null && data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
    }
}
