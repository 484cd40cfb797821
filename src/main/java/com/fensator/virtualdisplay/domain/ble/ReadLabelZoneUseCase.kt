/*
 * Reads a label zone over the BLE command queue, joins its chunked replies and wraps the bytes in
 * a Zone bound for Dest.CF. readLabelZone runs a command that the caller has already built, after
 * stopping the queue. observeForLabelZone maps the queue output through the same chunk counting
 * and checksum logic as the init read, and getZone builds the final zone. The accumulated bytes,
 * the counter and the failure flag are created once for each observeForLabelZone call and are kept
 * across all emissions of the returned Flowable.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadLabelCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadLabelZoneUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    fun readLabelZone(command: ReadLabelCommand) {
        bleQueue.stop()
        bleQueue.push(command)
        bleQueue.run()
    }

    fun observeForLabelZone(command: ReadLabelCommand): Flowable<Result<Zone>> {

        // The decoded bytes of every valid chunk are concatenated here and handed to getZone when
        // the last chunk arrives.
        var byteBuffer = ByteArray(0)
        val numberOfCommands = command.numberOfCommand()
        var currentNbCommand = 0
        // This flag is sticky, so any rejected chunk turns the final result into an
        // InvalidChecksumException.
        var checksumFailed = false

        return bleQueue
            .output()
            .map { resultResponse ->
                if (resultResponse is Result.Success) {
                    if (resultResponse.data is BleResponse.LabelZone) {
                        // Counted before the checksum test, so a rejected chunk still moves the
                        // count toward completion, which then gives an error instead of a zone.
                        currentNbCommand++
                        val strBuffer = resultResponse.data.data.toString(Charsets.UTF_8)
                        return@map if (checkChecksum(strBuffer)) {
                            val myBuffer = getIntArrayForScreen(strBuffer)
                            Timber.d("buffer : %s", myBuffer.contentToString())
                            byteBuffer += myBuffer
                            // Example: with two expected chunks, the first valid chunk emits
                            // Progress(1) and the second emits the finished zone.
                            if (currentNbCommand < numberOfCommands) {
                                Result.Progress(currentNbCommand)
                            } else if (checksumFailed) {
                                Result.Error(InvalidChecksumException())
                            } else {
                                // Here the zone size is the real number of bytes gathered, not a
                                // size taken from the command.
                                val zone = getZone(command, byteBuffer)
                                Timber.d(zone.toString())
                                Result.Success(zone)
                            }
                        } else {
                            checksumFailed = true
                            Result.Error(InvalidChecksumException())
                        }
                    } else if (resultResponse.data is BleResponse.TimeoutResponse) {
                        // Timeout replies become errors and leave the count unchanged.
                        return@map Result.Error(TimeoutException())
                    }
                }
                // Other responses and non-Success results become Skip, and the filter below
                // removes them.
                return@map Result.Skip
            }
            .filter { it != Result.Skip }
    }

    /**
     * With no buffer, the zone gets size 0 and null data; otherwise the size equals the buffer
     * length.
     */
    fun getZone(command: ReadLabelCommand, byteBuffer: ByteArray? = null): Zone {
        val zone = Zone(
            name = "label",
            size = byteBuffer?.size ?: 0,
            address = command.command,
            data = byteBuffer,
            dest = Dest.CF,
            cmdErase = 0x4700_0002,
            dataErase = byteArrayOf(0x04)
        )
        return zone
    }
}
