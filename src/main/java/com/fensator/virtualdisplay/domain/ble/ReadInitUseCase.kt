/*
 * Reads an init zone from a device through the BLE command queue and assembles the chunked replies
 * into one Zone. readInitZone stops the queue, queues one ReadInitCommand for the device and
 * restarts the queue. observeForInitZone turns the queue's output into Progress, Error or Success
 * results. Its buffer, counter and checksum flag are locals captured by the map lambda, so they
 * are created once per observeForInitZone call and are never reset.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadInitCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadInitUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    fun readInitZone(deviceName: DeviceName) {
        bleQueue.stop()
        bleQueue.push(ReadInitCommand(deviceName))
        bleQueue.run()
    }

    fun observeForInitZone(command: ReadInitCommand): Flowable<Result<Zone>> {

        // Each chunk that passes its checksum is decoded and appended here, so chunks are joined
        // in arrival order.
        var byteBuffer = ByteArray(0)
        // This is the number of reply chunks expected; the read finishes when currentNbCommand
        // reaches it.
        val numberOfCommands = command.numberOfCommand()
        var currentNbCommand = 0
        // Once set, this flag stays true, so the last chunk gives an error even if that chunk's
        // own checksum passes.
        var checksumFailed = false

        return bleQueue
            .output()
            .map { resultResponse ->
                if (resultResponse is Result.Success) {
                    if (resultResponse.data is BleResponse.InitZone) {
                        // Counted before the checksum test, so a chunk that fails the check still
                        // uses up one of numberOfCommands, and the read ends in an error.
                        currentNbCommand++
                        val strBuffer = resultResponse.data.data.toString(Charsets.UTF_8)
                        return@map if (checkChecksum(strBuffer)) {
                            val myBuffer = getIntArrayForScreen(strBuffer)
                            Timber.d("buffer : %s", myBuffer.contentToString())
                            byteBuffer += myBuffer
                            // Example: with numberOfCommands 3, chunks one and two emit
                            // Progress(1) and Progress(2), and chunk three emits the Zone or the
                            // checksum error.
                            if (currentNbCommand < numberOfCommands) {
                                Result.Progress(currentNbCommand)
                            } else if (checksumFailed) {
                                Result.Error(InvalidChecksumException())
                            } else {
                                // The size comes from command.numberOfByteToRead, not from the
                                // length of byteBuffer, and the address is command.command.
                                val zone = Zone(
                                    name = "Init",
                                    size = command.numberOfByteToRead,
                                    address = command.command,
                                    data = byteBuffer,
                                    dest = Dest.BASE,
                                    cmdErase = 0x7000,
                                    dataErase = byteArrayOf(0x05.toByte(), 0x01.toByte())
                                )
                                Timber.d(zone.toString())
                                Result.Success(zone)
                            }
                        } else {
                            checksumFailed = true
                            Result.Error(InvalidChecksumException())
                        }
                    } else if (resultResponse.data is BleResponse.TimeoutResponse) {
                        // A timeout becomes an error without advancing the chunk count.
                        return@map Result.Error(TimeoutException())
                    }
                }
                // Non-Success results and other response types map to Skip and are filtered out,
                // so subscribers only see Progress, Error and Success.
                return@map Result.Skip
            }
            .filter { it != Result.Skip }
    }
}
