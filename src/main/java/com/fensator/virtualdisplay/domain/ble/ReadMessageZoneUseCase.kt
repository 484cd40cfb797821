package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadMessageCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import timber.log.Timber

/**
 * Read message zone : this class reads the message zone of the device
 */
class ReadMessageZoneUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /**
     * Read message zone
     */
    fun readMessageZone() {
        // The queue is stopped before this read is pushed, then run again, so the read starts from
        // a stopped queue.
        bleQueue.stop()
        bleQueue.push(ReadMessageCommand())
        bleQueue.run()
    }

    /**
     * The chunk buffer and counter are created once per call and shared by every subscription to
     * the returned Flowable. With nbCommand = 3, valid chunks emit Progress(1), Progress(2), then
     * Success.
     */
    fun observeForMessageZone(command: ReadMessageCommand): Flowable<Result<Zone>> {
        var byteArray = ByteArray(0)
        val nbCommand = command.numberOfCommand()
        var currentCommand = 0
        var checksumFailed = false
        // Chunks are accumulated until every command of the read has been answered
        return bleQueue.output()
            .map {
                if (it is Result.Success && it.data is BleResponse.MessageZone) {
                    // This counts before the checksum check, so a chunk that fails still counts
                    // toward nbCommand but adds no bytes, and the read ends in an error.
                    currentCommand++
                    val stringData = String(it.data.data)
                    if (stringData.checkChecksum()) {
                        val buffer = stringData.getIntArrayForScreen()
                        Timber.d("buffer : %s", buffer.contentToString())
                        byteArray += buffer
                        if (currentCommand < nbCommand) {
                            return@map Result.Progress(currentCommand)
                        }
                        if (checksumFailed) {
                            return@map Result.Error(InvalidChecksumException())
                        }
                        val zone = getZone(command, byteArray)
                        Timber.d(zone.toString())
                        return@map Result.Success(zone)
                    }
                    // This is emitted as a value, not thrown, so the stream keeps receiving later
                    // chunks.
                    checksumFailed = true
                    return@map Result.Error(InvalidChecksumException())
                } else if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                }
                // Other response types are dropped by the filter below.
                Result.Skip
            }
            .filter { it != Result.Skip }
    }

    /**
     * Crée un objet Zone à partir des informations de la zone de lecture.
     *
     * @param byteArray Le tableau d'octets correspondant aux données de la zone.
     * @return Une nouvelle instance de Zone.
     */
    fun getZone(command: ReadMessageCommand, byteArray: ByteArray? = null): Zone {
        // zoneLength is the number of bytes received, and 0 when byteArray is null.
        return Zone(
            name = "message",
            size = byteArray?.size ?: 0,
            address = command.command,
            data = byteArray,
            dest = Dest.CF,
            cmdErase = 0x4700_0002,
            dataErase = byteArrayOf(0x04)
        )
    }
}
