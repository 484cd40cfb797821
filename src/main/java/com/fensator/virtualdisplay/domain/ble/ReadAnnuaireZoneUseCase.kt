/*
 * Sends a directory read command over the BLE queue and turns the queue's output stream into
 * progress, error or final Zone results. readAnnuaireZone starts the read, and
 * observeForAnnuaireZone listens for the reply frames. The collected bytes, the frame counter and
 * the checksum flag are local variables captured by the returned Flowable. Each call therefore
 * starts from zero, but every subscriber to one returned Flowable shares the same counters.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadAnnuaireCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeoutException
import timber.log.Timber

class ReadAnnuaireZoneUseCase constructor(private val bleQueue: BleQueue) : AbstractBaseUseCase() {

    /*
     * Send read annuaire command
     */
    fun readAnnuaireZone() {
        // The queue is stopped, given this single command and then run again, the same three steps
        // the other send methods use.
        bleQueue.stop()
        bleQueue.push(ReadAnnuaireCommand())
        bleQueue.run()
    }

    /*
     * Observe annuaire zone
     */
    fun observeForAnnuaireZone(command: ReadAnnuaireCommand): Flowable<Result<Zone>> {
        // Decoded frames are appended here in arrival order, and each append builds a new array.
        var byteArray = byteArrayOf()
        // This is the number of frames expected before the zone is complete.
        val numberOfCommand = command.numberOfCommand()
        var currentCommand = 0
        // Once this is set it is never cleared for this Flowable, so one bad frame spoils the
        // whole read.
        var checksumFailed = false

        return bleQueue.output()
                .map { result ->
                    if (result is Result.Success && result.data is BleResponse.AnnuaireZone) {
                        // The count goes up before the checksum test, so a frame with a bad
                        // checksum still uses up one expected frame, and the read ends in an error.
                        currentCommand++
                        val uncryptedData = String(result.data.data)
                        if (checkChecksum(uncryptedData)) {
                            val bufferForScreen = getIntArrayForScreen(uncryptedData)
                            Timber.d("buffer : %s", bufferForScreen.contentToString())
                            byteArray += bufferForScreen

                            // Send progess bar

                            if (currentCommand < numberOfCommand) {
                                return@map Result.Progress(currentCommand)
                            } else if (checksumFailed) {
                                return@map Result.Error(InvalidChecksumException())
                            } else {
                                // The zone is built only from the bytes of frames whose checksum
                                // passed.
                                val zone = getZone(command, byteArray)
                                Timber.d(zone.toString())

                                // Return result
                                return@map Result.Success(zone)
                            }
                        } else {
                            checksumFailed = true
                            return@map Result.Error(InvalidChecksumException())
                        }
                    } else if (result is Result.Success && result.data is BleResponse.TimeoutResponse) {
                        // A timeout is reported without resetting the counters or the collected
                        // bytes.
                        return@map Result.Error(TimeoutException())
                    } else {
                        // Other response types and non-Success queue results become Skip, and the
                        // filter below removes them.
                        return@map Result.Skip
                    }
                }
                .filter { t: Result<Zone> ->
                    t != Result.Skip
                }
    }

    /*
     * Return zone
     */
    fun getZone(command: ReadAnnuaireCommand, byteArray: ByteArray? = null): Zone {
        // The size is the byte count, or 0 when no bytes are given.
        return Zone("annuaire", byteArray?.size
                ?: 0, command.command, byteArray, Dest.CF, 0x47000002, byteArrayOf(0x4))

    }
}
