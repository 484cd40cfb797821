/*
 * Reads a datalog over BLE as a series of frames and assembles them into one LogDatalogs result.
 * sendData hands a command to the shared BleQueue, and observeData turns the queue's output stream
 * into progress, error or success results. The frame counter, failure flag and byte buffer are
 * local to each observeData call, so every observed read starts from zero.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable
import java.util.Arrays
import java.util.concurrent.TimeoutException
import timber.log.Timber

@ExperimentalUnsignedTypes
class ReadLDatalogUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase(), BaseUseCaseWithCommandInterface<LogDatalogs> {

    /**
     * Stops the queue, pushes the command, then runs the queue again, in that order.
     */
    override fun sendData(command: CommandBuilder) {
        bleQueue.stop()
        bleQueue.push(command)
        bleQueue.run()
    }

    override fun observeData(command: CommandBuilder, dC62DatalogFile:DC62DatalogFile?) : Flowable<Result<LogDatalogs>> {
        var nbCommand = 0
        var checksumFailed = false
        // Number of frames the read expects; with 3, frames one and two give Progress(1) and
        // Progress(2), and the third gives the parsed result.
        val nbTotalCommand = command.numberOfCommand()
        var buffer = byteArrayOf()
        return bleQueue.output()
            .map {
                if (it is Result.Success && it.data is BleResponse.LDatalog) {
                    // Counted before the checksum check, so a response with a bad checksum still
                    // uses up one of the expected commands, and the read ends in an error.
                    nbCommand++
                    val frame = String(it.data.data)
                    if (checkChecksum(frame)) {
                        val data = getIntArrayForScreen(frame)
                        Timber.d("buffer : %s", Arrays.toString(data))
                        // Frames that pass the checksum are appended in the order they arrive.
                        buffer += data
                        return@map if (nbCommand < nbTotalCommand)
                            Result.Progress(nbCommand)
                        else if (checksumFailed)
                            Result.Error(InvalidChecksumException())
                        else
                            Result.Success(LogDatalogs.parse(buffer,false,dC62DatalogFile!!))
                    } else {
                        checksumFailed = true
                        return@map Result.Error(InvalidChecksumException())
                    }
                } else if (it is Result.Success && it.data is BleResponse.TimeoutResponse) {
                    // A timeout response from the queue becomes an error carrying
                    // TimeoutException.
                    return@map Result.Error(TimeoutException())
                } else {
                    // Any other output is marked Skip and removed by the filter below, so
                    // subscribers see only Progress, Error and Success.
                    return@map Result.Skip
                }
            }.filter {
                it != Result.Skip
            }
    }
}
