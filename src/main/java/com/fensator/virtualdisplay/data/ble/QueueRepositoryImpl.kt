/*
 * Sends BLE commands one at a time from a background thread and joins notification chunks into
 * typed responses. QueueThread takes the next queued CommandBuilder, or a ReadScreenCommand when
 * the queue is empty, and pushes it into inputCommand. The subscriber set up in startQueue then
 * writes each part and waits on latchWrite until the write-status listener releases it.
 * responseCommand assembles frames separately and pairs each frame with currentCommand, the
 * command last handed to the writer.
 */
package com.fensator.virtualdisplay.data.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.ReadScreenCommand
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import timber.log.Timber

class QueueRepositoryImpl(private val bleService: BleService): QueueRepository {

    /**
     * The loop checks shouldStop once per pass, so setting it lets the thread exit at its next
     * check.
     */
    private class QueueThread(private val queue: LinkedBlockingQueue<CommandBuilder>,
                              private val inputCommand: PublishSubject<CommandBuilder>,
                              private val output: PublishSubject<Result<BleResponse>>,
                              private val latchResponse: CountDownLatch,
                              var shouldStop: Boolean = false): Thread() {

        @Override
        override fun run() {
            try {
                while (!shouldStop) {
                    // Poll the screen whenever no command is queued
                    var command : CommandBuilder = ReadScreenCommand()
                    if (!queue.isEmpty() ) {
                        command = queue.take()
                    }
                    // The writer runs synchronously inside this call, so a pass lasts as long as
                    // all its part writes plus the sleep. For example, three parts whose statuses
                    // never arrive hold a pass for about 6 s before the 200 ms sleep.
                    inputCommand.onNext(command)
                    try {
                        sleep(200)
                    }
                    catch (e: InterruptedException) {
                        Timber.e(e)
                    }
                }
            }
            catch (e: InterruptedException) {
                // This is reached only when an interrupt escapes the loop, for example from
                // take(). The thread then ends after reporting an error.
                Timber.e(e, "Wait for response error")
                output.onNext(Result.Error(Exception("Error wait for response")))
            }
        }
    }

    val commandQueue = LinkedBlockingQueue<CommandBuilder>()
    private val writeStatus : PublishSubject<Result<Unit>> = bleService.writeStatus()
    private val inputCommand : PublishSubject<CommandBuilder> = PublishSubject.create()
    private val output : PublishSubject<Result<BleResponse>> = PublishSubject.create()

    private var currentCommand: CommandBuilder? = null
    private var currentCommandBuilder: CommandBuilder? = null

    /**
     * Both latches start already released and are replaced by fresh one-count latches for each
     * command and each part.
     */
    private var latchWrite : CountDownLatch = CountDownLatch(0)
    private var latchResponse : CountDownLatch = CountDownLatch(0)

    /**
     * Holds the frame being assembled, and is shared by the stages of responseCommand.
     */
    private var dataAsString = ""
    private var disposable : CompositeDisposable = CompositeDisposable()
    private var thread: QueueThread? = null

    /**
     * The fields above are already set here, because Kotlin runs initializers in declaration
     * order.
     */
    init {
        startQueue()
    }

    override fun startQueue() {
        // A restart first drops the old subscriptions and tells the old thread to stop.
        clearCommand()
        disposable = CompositeDisposable()

        thread = null
        thread = QueueThread(commandQueue, inputCommand, output, latchResponse)
        thread!!.start()

        disposable += inputCommand.subscribe({ commandBuilder ->
            val commandDataList = commandBuilder.buildCommand()
            currentCommand = commandBuilder
            latchResponse.countDown();
            latchResponse = CountDownLatch(1)

            // Write each part and wait for it to be acknowledged, at most 2 seconds per part
            for (commandData in commandDataList){
                // The previous latch is released before a fresh one replaces it. A timeout moves
                // on to the next part without reporting an error.
                latchWrite.countDown()
                latchWrite = CountDownLatch(1)
                // The result goes into the writeStatus subject taken from bleService.
                bleService.write(commandData.first).subscribe(writeStatus::onNext)
                try {
                    latchWrite.await(2, TimeUnit.SECONDS)
                }
                catch (e: Exception) {
                    Timber.e(e)
                }
            }
            latchResponse.countDown()
        }, {
            // errors on the command stream are ignored
        })

        // Any status releases the writer's wait, and a failure also emits an error.
        disposable += bleService.writeStatus().subscribe({
            if(!it.succeeded) {
                output.onNext(Result.Error(Exception("Error write")))
            }
            latchWrite.countDown()
        },
        {
            output.onNext(Result.Error(Exception("Error write")))
            latchWrite.countDown()
        })
    }

    override fun addCommand(commandBuilder: CommandBuilder) {
        Timber.d(commandQueue.toString())
        // The command is sent on a later pass, in place of the idle ReadScreenCommand.
        commandQueue.add(commandBuilder)
    }

    override fun clearCommand() {
        commandQueue.clear()
        disposable.dispose()
        thread?.shouldStop = true
        latchResponse.countDown()
    }

    override fun responseCommand(): Flowable<Result<BleResponse>> {


        // On buffer overflow, the partly built frame is discarded.
        return bleService.notify().toFlowable(BackpressureStrategy.BUFFER).onBackpressureBuffer(1048576) {
            dataAsString = ""
        }.onBackpressureDrop {
            dataAsString = ""
        }.map {
            if (it.succeeded) {
                val data :String = String((it as Result.Success).data)

                Timber.d("received %s", data)

                // ":F7" starts a new frame, anything else continues the current one
                if (data.startsWith(":F7")) {
                    // For example, the chunks ":F7AB" and then "CD\r\n" build ":F7ABCD\r\n".
                    dataAsString = data
                }
                else {
                    dataAsString += data
                }

                Timber.d("frame: %s", dataAsString)
            }
            it
        }.filter{
            // A frame is complete once it ends with CRLF
            var received = !it.succeeded
            // A failed notification passes only while the buffer holds two characters or fewer, or
            // when the buffer ends in CRLF.
            val length = dataAsString.length
            if (length > 2) {
                received = (dataAsString[length-2] == '\r') && (dataAsString[length-1] == '\n')

            }
            received
        }.map {
            if (it.succeeded) {

                Timber.d("final: %s", dataAsString)

                // Skip is emitted when no command has been sent yet.
                currentCommand?.let {
                    val response = QueueResponseFactory.createResponseForCommand(it, dataAsString.toByteArray())
                    Result.Success(response)
                } ?: run {
                    Result.Skip
                }
            }
            else {
                Result.Error(Exception("Error notify"))
            }
        }.map {
            // Clearing the buffer after each result makes the next chunk start a new frame.
            dataAsString = ""
            it
        }
    }
}
