/*
 * Reads a zone label that arrives as several BLE chunks and assembles it. readLabelCF stops the
 * shared BleQueue, enqueues one ReadLabelCFCommand and runs it. observeForLabelCF counts LabelCF
 * responses against the given command's numberOfCommand and emits Progress for each valid chunk
 * before the last. After the last chunk it emits a parsed DC62ZoneLabel or an error, and it also
 * turns timeouts into errors.
 */
package com.fensator.virtualdisplay.domain.ble.labelcf

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.command.ReadLabelCFCommand
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

import java.util.concurrent.TimeoutException

import timber.log.Timber

class ReadLabelCFUseCase(
    private val bleQueue: BleQueue
): AbstractBaseUseCase(), ReadLabelCFUseCaseInterface {

    override fun readLabelCF() {
        bleQueue.stop()
        bleQueue.push(ReadLabelCFCommand())
        bleQueue.run()
    }

    override fun observeForLabelCF(command: ReadLabelCFCommand): Flowable<Result<DC62ZoneLabel>> {
        // The buffer, counter and failure flag live in this call's closure. Each call starts
        // fresh, but every subscriber of the returned Flowable shares and advances the same state.
        var buffer = ByteArray(0)
        val numberOfCommand = command.numberOfCommand()
        var currentCommand = 0
        var checksumFailed = false
        return bleQueue.output()
            .map { resultResponse ->
                when {
                    resultResponse is Result.Success && resultResponse.data is BleResponse.LabelCF -> {
                        // The counter advances before the checksum check, so a chunk that fails it
                        // still counts but adds no data, and the read ends in an error.
                        currentCommand ++
                        val rawBuffer = resultResponse.data.data.toString(Charsets.UTF_8)
                        if (checkChecksum(rawBuffer)) {
                            val screenBuffer = rawBuffer.getIntArrayForScreen()
                            Timber.d("buffer : %s", screenBuffer.contentToString())
                            // Chunks are accumulated until every command has answered
                            buffer += screenBuffer
                            // Example with numberOfCommand 3 and only good chunks: Progress(1),
                            // then Progress(2), then Success parsed from all three chunks joined.
                            // If chunk 2 fails its checksum, the stream instead gives Progress(1),
                            // an error, and another error on chunk 3.
                            if (currentCommand < numberOfCommand) Result.Progress(currentCommand)
                            else if (checksumFailed) Result.Error(InvalidChecksumException())
                            else Result.Success(DC62ZoneLabel.parse(buffer))
                        } else {
                            // This flag makes the final chunk report an error even when its own
                            // checksum passes, so an incomplete buffer is never parsed.
                            checksumFailed = true
                            Result.Error(InvalidChecksumException())
                        }
                    }
                    resultResponse is Result.Success && resultResponse.data is BleResponse.TimeoutResponse -> Result.Error(
                        TimeoutException()
                    )
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
    }
}
