package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadSlotCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadSlotZoneUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /**
     * The queue is stopped before the read is pushed and restarted after it, so this command goes
     * through a new run of the queue.
     */
    fun readSlotZone(deviceName: DeviceName) {
        bleQueue.stop()
        bleQueue.push(ReadSlotCommand(deviceName))
        bleQueue.run()
    }

    fun observeForSlotZone(command: ReadSlotCommand): Flowable<Result<Zone>> {
        // The buffer and count belong to this call, not to a subscription. A new call starts at
        // zero, but re-subscribing to the same Flowable carries on from the earlier parts.
        var buffer = ByteArray(0)
        val totalNumberOfCommand = command.numberOfCommand()
        var currentNumberOfCommand = 0
        var checksumFailed = false

        return bleQueue.output()
            .map {
                return@map if (it is Result.Success && it.data is BleResponse.SlotZone) {
                    // This is counted before the checksum test, so a rejected part still uses up
                    // one of the expected responses, and the read ends in an error.
                    currentNumberOfCommand++
                    val data = String(it.data.data)
                    if (checkChecksum(data)) {
                        val result = getIntArrayForScreen(data)
                        Timber.d("buffer : %s", result.contentToString())
                        buffer += result

                        // Parts are appended in the order they arrive. With three expected
                        // responses this emits Progress(1), Progress(2), then Success with all
                        // three parts joined.
                        if (currentNumberOfCommand < totalNumberOfCommand) {
                            // If we receive something from radio but if we don't have the full zone, we return Result.Progress while we don't have all informations
                            return@map Result.Progress(currentNumberOfCommand)
                        }
                        else if (checksumFailed) {
                            return@map Result.Error(InvalidChecksumException())
                        }
                        else {
                            // When all informations are collected, we can send this response
                            val zone = Zone("MetierSlot", command.numberOfByteToRead, command.command, buffer, Dest.BASE, 28672, byteArrayOf(5, 5))
                            Timber.d(zone.toString())
                            return@map Result.Success(zone)
                        }
                    } else {
                        checksumFailed = true
                        return@map Result.Error(InvalidChecksumException())
                    }
                } else if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                } else {
                    // Responses of other kinds become Skip and are dropped by the filter, so only
                    // this read's results reach the subscriber.
                    return@map Result.Skip
                }
            }.filter { resultOfResponse -> resultOfResponse != Result.Skip }
    }
}
