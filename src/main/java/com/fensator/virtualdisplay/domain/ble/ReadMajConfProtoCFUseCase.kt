/*
 * Reads the MajConfProtoCF frame over the BLE command queue and turns it into a DC62DatalogFile.
 * readData stops the queue, queues one ReadMajConfProtoCFCommand built with the 32-bit flag and
 * restarts the queue. observeData maps each queue result on its own, with no chunk counting or
 * shared state. Every MajConfProtoCF reply that passes its checksum is emitted as one Success.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadMajConfProtoCFCommand
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62DatalogFileNotLocal
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException

class ReadMajConfProtoCFUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase(),
    BaseUseCaseInterface<DC62DatalogFile> {

    override fun readData(support32bits: Boolean) {
        bleQueue.stop()
        bleQueue.push(ReadMajConfProtoCFCommand(support32bits))
        bleQueue.run()
    }

    /**
     * The flag is used for both the reduction and the parse and is not read from the reply itself.
     */
    override fun observeData(support32bits: Boolean): Flowable<Result<DC62DatalogFile>> {
        return bleQueue
            .output()
            .map { resultResponse ->
                if (resultResponse is Result.Success) {
                    // Each reply is one complete frame, so a valid frame produces a result at
                    // once.
                    return@map when (resultResponse.data) {
                        is BleResponse.MajConfProtoCF -> {
                            val data = resultResponse.data.data
                            val strBuffer = data.toString(Charsets.UTF_8)
                            if (checkChecksum(strBuffer)) {
                                val intArray = getIntArrayForScreen(strBuffer)
                                // The decoded frame is first reduced to the DC62 layout, then
                                // parsed into the model.
                                val dc62 = DC62DatalogFileNotLocal.parse(
                                    DC62DatalogFileNotLocal.reduceMajConfProtoCFToDC62DatalogFile(
                                        rawFrame = intArray,
                                        support32Bits = support32bits
                                    ),
                                    support32Bits = support32bits
                                )
                                Result.Success(dc62)
                            } else {
                                Result.Error(InvalidChecksumException())
                            }
                        }
                        is BleResponse.TimeoutResponse -> {
                            Result.Error(TimeoutException())
                        }
                        else -> {
                            // Response types other than these two are dropped by the Skip filter.
                            Result.Skip
                        }
                    }
                }
                // Non-Success queue results also become Skip, so failures from the queue are never
                // emitted here.
                Result.Skip
            }
            .filter { it != Result.Skip }

    }

}
