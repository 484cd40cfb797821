/*
 * Reads the metier zone of the device over BLE: readMetierZone queues one ReadMetierCommand, and
 * observeForMetierZone turns the queue's output into progress, a finished Zone or an error. Each
 * answer chunk is checked against its checksum, decoded and appended to a byte array until
 * numberOfCommand chunks have arrived, with the counters held in the closure of each returned
 * Flowable. Items that are neither metier answers nor timeouts are dropped, so subscribers only
 * see Progress, Success or Error.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadMetierCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import timber.log.Timber

/**
 * Read metier zone : this class reads the metier zone of the device
 */
class ReadMetierZoneUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /**
     * Read metier zone
     */
    fun readMetierZone(deviceName: DeviceName) {
        // The queue is stopped, given this single command, then run; the answers come back through
        // bleQueue.output(), which observeForMetierZone reads.
        bleQueue.stop()
        bleQueue.push(ReadMetierCommand(deviceName))
        bleQueue.run()
    }

    fun observeForMetierZone(command: ReadMetierCommand): Flowable<Result<Zone>> {
        // These counters are created per call and captured by the map lambda, so every item
        // reaching this Flowable updates the same state.
        var byteArray = ByteArray(0)
        val nbCommand = command.numberOfCommand()
        var currentCommand = 0
        var checksumFailed = false
        // Chunks are accumulated until every command of the read has been answered
        return bleQueue.output()
            .map {
                // Any other item becomes Result.Skip and is removed by the filter below.
                if (it is Result.Success && it.data is BleResponse.MetierZone) {
                    currentCommand++
                    val stringData = String(it.data.data)
                    if (stringData.checkChecksum()) {
                        val buffer = stringData.getIntArrayForScreen()
                        Timber.d("buffer : %s", buffer.contentToString())
                        // += builds a new array with the chunk appended, so the zone data keeps
                        // the order in which the chunks arrived.
                        byteArray += buffer
                        if (currentCommand < nbCommand) {
                            // With nbCommand 3, the first two valid chunks emit Progress(1) and
                            // Progress(2), and the third goes on to build the zone below.
                            return@map Result.Progress(currentCommand)
                        }
                        // For example, with nbCommand 3, a bad second chunk emits an Error, and a
                        // valid third chunk still lands here and emits a second Error instead of a
                        // zone.
                        if (checksumFailed) {
                            return@map Result.Error(InvalidChecksumException())
                        }
                        // zoneLength comes from command.numberOfByteToRead, not from the bytes
                        // actually accumulated; a zone is only built when every chunk passed
                        // its checksum.
                        val zone = Zone(
                            name = "Metier",
                            size = command.numberOfByteToRead,
                            address = command.command,
                            data = byteArray,
                            dest = Dest.BASE,
                            cmdErase = 0x000B_0000,
                            dataErase = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000".stringHexToByteArray()
                        )
                        Timber.d(zone.toString())
                        return@map Result.Success(zone)
                    }
                    checksumFailed = true
                    return@map Result.Error(InvalidChecksumException())
                } else if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                    // A timeout emits an Error without resetting the counters or the collected
                    // bytes.
                    return@map Result.Error(TimeoutException())
                }
                Result.Skip
            }
            .filter { it != Result.Skip }
    }
}
