/*
 * Sends a command through a BleQueue and turns the queue's output stream into Result values of
 * WriteResponse. sendData restarts the queue with the command. observeData maps each write
 * response frame to a progress step, a checksum or timeout error, or a final success once the
 * expected number of frames has arrived. Queue errors pass through unchanged.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.InvalidChecksumException
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.ResponseExpected
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

import timber.log.Timber

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Flow
 * sendData -> bleQueue.push()
 * observeData() ParseResponse -> mapToResult
 */
class FirmwareGenericUseCase(private val bleQueue: BleQueue) : AbstractBaseUseCase(),
    BaseUseCaseWithCommandInterface<WriteResponse> {

    /**
     * Stops the queue before pushing and then runs it again, so the new command is added while the
     * queue is halted.
     */
    override fun sendData(command: CommandBuilder) {
        bleQueue.stop()
        bleQueue.push(command)
        bleQueue.run()
    }

    override fun observeData(command: CommandBuilder, datalogFile: DC62DatalogFile?): Flowable<Result<WriteResponse>> {
        // The buffer and the counter belong to each observeData call and are updated by the map
        // lambda as frames arrive.
        var buffer = byteArrayOf()
        var currentCommand = 0

        val numberOfCommand = command.numberOfCommand()
        val result = bleQueue.output()
            .map {
                if (it is Result.Success
                    && it.data is BleResponse.WriteResponse
                ) {
                    // The counter goes up before the checksum test, so a frame with a bad checksum
                    // still counts as one of the expected responses.
                    currentCommand++
                    val dataFrame = String(it.data.data)
                    if (!checkChecksum(dataFrame)) {
                        Result.Error(InvalidChecksumException())
                    } else {
                        val intarray = getIntArrayForScreen(dataFrame)
                        Timber.d("buffer : %s", intarray.contentToString())
                        // Frame contents build up across responses, and the parse on completion
                        // receives the whole buffer.
                        buffer += intarray

                        // With numberOfCommand 3, frames one and two give Progress(1) and
                        // Progress(2), and frame three gives Success.
                        if (currentCommand < numberOfCommand) {
                            //update progress
                            Result.Progress(currentCommand)
                        } else {
                            // WriteResponse.parse ignores its bytes and always returns an empty
                            // WriteResponse.
                            Result.Success(WriteResponse.Companion.parse(buffer))
                        }
                    }
                } else if (it is Result.Success
                    && it.data is BleResponse.TimeoutResponse
                ) {
                    Result.Error(TimeoutException())
                } else if (it is Result.Error) {
                    // A write or notification error from the queue ends the write as a failure.
                    it
                } else {
                    // Any other value becomes Skip and is filtered out.
                    Result.Skip
                }
            }
            .filter { it != Result.Skip }

        // In this case the mapped queue stream built above is dropped, and the caller sees only
        // the delayed success.
        if (command.responseExpected() == ResponseExpected.NONE) {
            // No answer expected: emit a delayed success instead
            return (Flowable.just(Result.Success(WriteResponse.Companion.parse(byteArrayOf(0)))) as Flowable<Result<WriteResponse>>)
                .delay(500L, TimeUnit.MILLISECONDS)
        }
        return result
    }

    private fun fakeSuccessResponse(): Flowable<Result<WriteResponse>> {
        val fake = PublishProcessor.create<Result<WriteResponse>>()
        fake.offer(Result.Success(WriteResponse.Companion.parse(byteArrayOf(0))))
        return fake
    }
}
