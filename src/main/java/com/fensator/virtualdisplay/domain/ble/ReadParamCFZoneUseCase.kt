/*
 * Reads the CF parameter zone, which may come back as several BLE responses. readParamCFZone
 * queues one ReadParamCFCommand built with the 32-bit flag, and observeForParamCFZone collects the
 * answers. Each chunk that passes the checksum is appended to a buffer. Until numberOfCommand
 * responses have arrived the stream emits Progress with the count, and the last response emits a
 * Zone built by getZone. The counter and buffer are local to the observe call and captured by the
 * map lambda, so every subscriber of the returned Flowable shares them and they are never reset.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadParamCFCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import timber.log.Timber

class ReadParamCFZoneUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase() {

    fun readParamCFZone(support32Bits: Boolean) {
        bleQueue.stop()
        bleQueue.push(ReadParamCFCommand(support32Bits))
        bleQueue.run()
    }

    fun observeForParamCFZone(command: ReadParamCFCommand): Flowable<Result<Zone>> {
        var buffer = ByteArray(0)
        var currentCommand = 0
        // Example: with numberOfCommand() = 3, the stream emits Progress(1), then Progress(2),
        // then Success(zone) holding the data from all three chunks.
        val numberOfCommand = command.numberOfCommand()
        return bleQueue.output().map { resultResponse ->
            return@map when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.ParamCFZone -> {
                    // Counted before the checksum check, so a corrupt chunk still uses up one of
                    // the expected responses.
                    currentCommand++
                    val stringBuffer = String(resultResponse.data.data)
                    if (checkChecksum(stringBuffer)) {
                        val intArray = getIntArrayForScreen(stringBuffer)
                        Timber.d("buffer : %s", intArray.contentToString())
                        // Accumulate the chunks until every command has answered
                        buffer += intArray
                        if (currentCommand < numberOfCommand) {
                            return@map Result.Progress(currentCommand)
                        } else {
                            val zone = getZone(command, buffer)
                            Timber.d(zone.toString())
                            Result.Success(zone)
                        }
                    } else {
                        Result.Error(InvalidChecksumException())
                    }
                }
                // A timeout emits TimeoutException and leaves the counter and buffer as they were.
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter {
            it != Result.Skip
        }
    }

    /**
     * The zone length is the buffer size, or 0 when buffer is null. The erase command and erase
     * data are fixed values for Dest.CF.
     */
    fun getZone(command: ReadParamCFCommand, buffer: ByteArray? = null): Zone {
        return Zone(
            "paramCF",
            buffer?.size ?: 0,
            command.command,
            buffer,
            dest = Dest.CF,
            cmdErase = 0x47000002,
            dataErase = byteArrayOf(0x04)
        )
    }

}
