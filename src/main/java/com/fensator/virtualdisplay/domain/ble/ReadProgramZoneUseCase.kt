/*
 * Reads the program zone from the device in several chunks and assembles them into one Zone.
 * readProgZone queues a ReadProgCommand for the device name; observeForProgZone counts ProgZone
 * replies, appends each chunk that passes its checksum and emits Progress until the expected count
 * is reached, then a Zone or an error. Its counter, failure flag and buffer are locals captured by
 * the returned Flowable, so each call starts a fresh count.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadProgCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.Arrays
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadProgramZoneUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    fun readProgZone(deviceName: DeviceName) {
        bleQueue.stop()
        bleQueue.push(ReadProgCommand(deviceName))
        bleQueue.run()
    }

    /**
     * numberOfCommand comes from the command passed in, not from the one readProgZone pushes, so
     * the caller must pass a command describing the same read.
     */
    fun observeForProgZone(command: ReadProgCommand): Flowable<Result<Zone>> {
        var currentCommand = 0
        // Set once any chunk fails its checksum and never cleared, so the final chunk then yields
        // an error instead of a Zone.
        var checksumFailed = false
        val numberOfCommand = command.numberOfCommand()
        var byteArray = byteArrayOf()
        return bleQueue.output().map { resultResponse ->
            when {
                resultResponse is Result.Success
                        && resultResponse.data is BleResponse.ProgZone -> {
                    // The count goes up before the checksum check, so a corrupt chunk still uses
                    // up one of the expected responses, and the read ends in an error.
                    currentCommand++
                    val buffer: String = resultResponse.data.data.toString(charset = Charsets.UTF_8)
                    if (checkChecksum(buffer)) {
                        val deviceProg = getIntArrayForScreen(buffer)
                        Timber.d("buffer : %s", Arrays.toString(deviceProg))
                        byteArray += deviceProg

                        // With numberOfCommand 3 and all checksums valid, the replies emit
                        // Progress(1), Progress(2), then Success with all three chunks; if the
                        // second chunk fails, they emit Progress(1), Error, Error.
                        if (currentCommand < numberOfCommand)
                            Result.Progress(currentCommand)
                        else if (checksumFailed)
                            Result.Error(InvalidChecksumException())
                        else {
                            // Besides the read length, command bytes and collected data, the Zone
                            // gets fixed values: the name Prog, Dest.BASE, 28672 and the bytes 5,
                            // 2.
                            val zone = Zone(
                                "Prog",
                                command.numberOfByteToRead,
                                command.command,
                                byteArray,
                                Dest.BASE,
                                28672,
                                byteArrayOf(5, 2)
                            )
                            Timber.d(zone.toString())
                            Result.Success(zone)
                        }
                    } else {
                        checksumFailed = true
                        Result.Error(InvalidChecksumException())
                    }
                }
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse ->
                    Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter { it != Result.Skip }
    }
}
