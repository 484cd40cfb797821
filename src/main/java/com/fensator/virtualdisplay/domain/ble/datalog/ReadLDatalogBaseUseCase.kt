/*
 * Reads a datalog over BLE: sendData restarts the queue with one command, and observeData turns
 * the queue's output into progress, error and final values. Each datalog response is
 * checksum-checked, decoded and appended to a buffer that belongs to one observeData call. When
 * the count of datalog responses reaches the command's numberOfCommand, the buffer is parsed into
 * LogDatalogs with the given datalog file. Timeout responses become errors, and all other output
 * is dropped.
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

import timber.log.Timber

import java.util.concurrent.TimeoutException

class ReadLDatalogBaseUseCase(
    private val bleQueue: BleQueue
) : AbstractBaseUseCase(), BaseUseCaseWithCommandInterface<LogDatalogs> {

    /**
     * Stops, pushes and restarts the queue in that order, so the command is queued before the run
     * begins.
     */
    override fun sendData(command: CommandBuilder) {
        bleQueue.stop()
        bleQueue.push(command)
        bleQueue.run()
    }

    override fun observeData(
        command: CommandBuilder,
        dC62DatalogFile: DC62DatalogFile?
    ): Flowable<Result<LogDatalogs>> {
        // These variables are created once per observeData call and shared by every emission of
        // the returned Flowable.
        var buffer = byteArrayOf()
        val numberOfCommand = command.numberOfCommand()
        var currentCommand = 0
        var checksumFailed = false
        return bleQueue.output()
            .map { resultResponse ->
                if (resultResponse is Result.Success && resultResponse.data is BleResponse.LDatalogBase) {
                    // Counts only datalog responses, including ones that later fail the checksum;
                    // after such a one the read ends in an error.
                    currentCommand++
                    val data = (resultResponse.data as BleResponse.LDatalogBase).data
                    val value = String(data)
                    return@map if (!checkChecksum(value)) {
                        checksumFailed = true
                        Result.Error(InvalidChecksumException())
                    } else {
                        // Decoded values are appended in arrival order, so the parser sees the
                        // responses concatenated.
                        val bytes = value.getIntArrayForScreen().also {
                            Timber.d("buffer : %s", it.contentToString())
                        }
                        buffer += bytes

                        // With numberOfCommand 3, responses one and two emit Progress(1) and
                        // Progress(2), and the third goes on to the checks below.
                        if (currentCommand < numberOfCommand) {
                            return@map Result.Progress(currentCommand)
                        } else if (checksumFailed) {
                            return@map Result.Error(InvalidChecksumException())
                        } else {
                            // The datalog file must be non-null here; null throws inside map,
                            // which ends the stream with that error.
                            val logs = LogDatalogs.parse(buffer, true, dC62DatalogFile!!)
                            return@map Result.Success(logs)
                        }
                    }
                }
                if (resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                }
                // Skip marks output to ignore, and the filter below removes it.
                return@map Result.Skip
            }
            .filter { it != Result.Skip }
    }
}
