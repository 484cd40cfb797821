/*
 * Reads the base parameter zone in several BLE chunks. readParamZone queues a ReadParamCommand for
 * the given DeviceName, and observeForParamZone assembles the answers into one Zone. Valid chunks
 * are appended to a buffer, and each non-final one emits Progress with the running count. Once
 * numberOfCommand responses have arrived, the stream emits the Zone, or an error if any chunk
 * failed its checksum. A corrupt chunk also emits its own error right away. The buffer, counter
 * and failure flag are created for each observe call and shared by all subscribers of the returned
 * Flowable.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.command.ReadParamCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import timber.log.Timber

class ReadParamZoneUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase() {

    /**
     * Calls stop, push and run in that order, so the read command is pushed while the queue is
     * stopped.
     */
    fun readParamZone(deviceName: DeviceName) {
        bleQueue.stop()
        bleQueue.push(ReadParamCommand(deviceName))
        bleQueue.run()
    }

    fun observeForParamZone(command: ReadParamCommand): Flowable<Result<Zone>> {
        var buffer = ByteArray(0)
        var currentCommand = 0
        // Records a checksum failure across chunks. It is never cleared, so one bad chunk turns
        // the final result into an error even if the later chunks are valid.
        var checksumFailed = false
        val numberOfCommand = command.numberOfCommand()
        return bleQueue.output().map { resultResponse ->
            return@map when {
                resultResponse is Result.Success && resultResponse.data is BleResponse.ParamZone -> {
                    // This is counted before the checksum check, so a corrupt chunk still counts
                    // toward numberOfCommand while its bytes are left out of the buffer, and the
                    // read then ends in an error instead of a zone.
                    currentCommand++
                    val stringBuffer = String(resultResponse.data.data)
                    if (checkChecksum(stringBuffer)) {
                        val intArray = getIntArrayForScreen(stringBuffer)
                        Timber.d("buffer : %s", intArray.contentToString())
                        // Accumulate the chunks until every command has answered
                        buffer += intArray
                        // Example: with numberOfCommand() = 4, responses one to three emit
                        // Progress(1) to Progress(3), and the fourth produces either the zone or
                        // InvalidChecksumException.
                        if (currentCommand < numberOfCommand) {
                            return@map Result.Progress(currentCommand)
                        } else if (checksumFailed) {
                            Result.Error(InvalidChecksumException())
                        } else {
                            // The length comes from command.numberOfByteToRead, not from the
                            // buffer size.
                            val zone = Zone(
                                "Param",
                                command.numberOfByteToRead,
                                command.command,
                                buffer,
                                dest = Dest.BASE,
                                cmdErase = 0x7000,
                                dataErase = byteArrayOf(0x05, 0x04)
                            )
                            Timber.d(zone.toString())
                            Result.Success(zone)
                        }
                    } else {
                        checksumFailed = true
                        Result.Error(InvalidChecksumException())
                    }
                }
                // A timeout emits TimeoutException but leaves the buffer, counter and failure flag
                // as they are.
                resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                else -> Result.Skip
            }
        }.filter {
            // Other responses become Skip and are filtered out, so the stream carries only this
            // zone's progress, result and errors.
            it != Result.Skip
        }
    }

}
