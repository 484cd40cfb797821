/*
 * Queues commands for a BLE device, sends them one frame at a time and turns the device's
 * notification chunks into typed responses. Callers add command builders with push, pushAll or
 * insertAtFront, then start sending with run. Each run pops one frame, or the default command when
 * the queue is empty, writes it and arms a response timeout. Notification chunks are joined into
 * one buffer until a complete frame arrives. That frame cancels the timeout, calls run for the
 * next frame and is typed against the command it answers. Write failures and timeouts leave
 * through output() together with the responses.
 */
package com.fensator.virtualdisplay.data.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.CommandWrapper
import com.fensator.virtualdisplay.domain.command.ResponseExpected
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.plusAssign

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch

import timber.log.Timber

/**
 * Each queued entry is one wire frame, so a builder whose buildCommand yields several pairs
 * becomes several consecutive entries that share that builder.
 */
class BleQueueImpl(
    val bleService: BleService
) : BleQueue {

    /**
     * The frame last written; it is copied into answeredCommand when a reply arrives.
     */
    private var currentCommand: CommandWrapper? = null
    // The frame a received reply answers; run() moves currentCommand on before the reply is typed.
    private var answeredCommand: CommandWrapper? = null
    private val queue: MutableList<CommandWrapper> = mutableListOf()

    // Default command used when the queue is empty
    override var defaultCommand: CommandBuilder? = null

    /**
     * Gathers notification text until a full frame is present; a ':F7' chunk, a backpressure
     * overflow or drop, and each emitted item reset it.
     */
    private var dataAsString: String = ""
    /**
     * Delay timer that calls run() again after 250 ms.
     */
    private var timer: Timer? = null
    /**
     * Response timeout for the frame in flight.
     */
    private var timerTimeout: Timer? = null
    private var latch: CountDownLatch? = null

    /**
     * Counts resends of the current frame after a timeout; at 3 a timeout is reported instead, and
     * a reply or a notification error resets it to 0.
     */
    private var numberOfRetry = 0

    /**
     * Bytes a reply must equal to count as the answer; when null, any complete frame counts.
     */
    private var expectedAck: ByteArray? = null

    private var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Hot channel for write failures and timeouts; items emitted while nobody subscribes to
     * output() are lost.
     */
    internal val error = PublishProcessor.create<Result<BleResponse>>()

    override fun output(): Flowable<Result<BleResponse>> {
        // Subscribers get errors and typed responses in one stream.
        return Flowable.merge(error, sharedResponse)
    }

    // One notification chain for every subscriber, so chunks are appended and replies handled once.
    private val sharedResponse: Flowable<Result<BleResponse>> by lazy { observeResponse().share() }

    @Synchronized
    override fun run() {
        // Take the first command
        val command = pop() ?: run {
            // The default command may expand to several frames; all go to the front and the first
            // is popped.
            insertDefaultCommandAtFront()
            return@run pop()
        } ?: run {
            // Go to timer to retry until not empty
            waitAndSendNext()
            return
        }

        // Send command
        currentCommand = command
        expectedAck = command.ackArray

        // Subscriptions added to a disposed composite are disposed at once, so a fresh one is
        // created.
        if (disposable.isDisposed) {
            disposable = CompositeDisposable()
        }

        // Releases any earlier holder of the latch before replacing it with one for this frame.
        latch?.countDown()
        latch = CountDownLatch(1)

        disposable += bleService.write(command.byteArray).subscribe(
            {
                when (it) {
                    is Result.Success -> {
                        Timber.d("Success write")
                        // Launch timer timeout
                        if (command.commandBuilder.responseExpected() != ResponseExpected.NONE) {
                            startTimerTimeout(command)
                        }
                    }
                    else -> {
                        Timber.d("Error writing %s", it.toString())
                        error.onNext(Result.Error(Exception("Error write")))
                        // The failed frame has already been popped, so the delayed run moves on to
                        // the next one.
                        waitAndSendNext()
                    }
                }
            },
            {
                // A thrown error is handled the same way as an error result.
                Timber.e(it, "Error writing")
                error.onNext(Result.Error(Exception("Error write")))
                waitAndSendNext()
            }
        )
    }

    /**
     * Arms one timeout per frame and replaces any earlier one; on expiry the same wrapper goes
     * back to the front and is resent. Example: timeouts at numberOfRetry 0, 1 and 2 each resend,
     * so the frame is written four times before the fourth timeout emits TimeoutResponse.
     */
    fun startTimerTimeout(commandWrapper: CommandWrapper) {
        timerTimeout?.cancel()
        timerTimeout = Timer().apply {
            // Uses the package's Timer.schedule extension, so the lambda runs on this Timer's own
            // thread.
            schedule(
                {
                    // Takes the same monitor as run and push, because it changes the queue from
                    // the timer thread.
                    synchronized(this@BleQueueImpl) {
                        if (numberOfRetry < 3) {
                            Timber.d("Timeout response, resend command")
                            numberOfRetry++
                            insertAtFront(commandWrapper)
                            run()
                        } else {
                            Timber.d("Timeout response, send error")
                            // offer, unlike onNext, drops the item instead of failing a subscriber
                            // that has no outstanding request.
                            error.offer(Result.Success(BleResponse.TimeoutResponse))
                        }
                    }
                },
                commandWrapper.commandBuilder.timeoutDuration
            )
        }
    }

    /**
     * Ends the retry cycle for the current frame; called once an answer or a notification error
     * arrives.
     */
    @Synchronized
    private fun cancelTimeout() {
        numberOfRetry = 0
        timerTimeout?.cancel()

        // Unblock thread
        latch?.countDown()
    }

    /**
     * Builds the chain behind sharedResponse: chunks are gathered, only complete frames pass, a
     * matching frame moves the queue on, and the frame is typed against answeredCommand before the
     * buffer is reset.
     */
    private fun observeResponse(): Flowable<Result<BleResponse>> {
        return bleService.notify()
            .doOnSubscribe { Timber.d("Subscribed notification") }
            .doFinally { Timber.d("disposed notification") }
            .toFlowable(BackpressureStrategy.BUFFER)
            .onBackpressureBuffer(
                1048576,
                {
                    // When the 1048576-item buffer overflows, the partial frame is discarded.
                    dataAsString = ""
                }
            )
            .onBackpressureDrop {
                // A dropped chunk would leave a broken frame, so the partial frame is discarded
                // here too.
                dataAsString = ""
            }
            .map {
                if (it.succeeded) {
                    // The bytes are decoded with the platform default charset.
                    val string = String((it as Result.Success).data)
                    Timber.d("received %s", string)

                    // Example: the chunks ':F7AB' and '12\r\n' build ':F7AB12\r\n', while a second
                    // ':F7' chunk would restart the buffer.
                    if (string.startsWith(":F7")) {
                        // If new frame, reset payload
                        dataAsString = string
                    } else {
                        // Add payload
                        dataAsString += string
                    }
                    Timber.d("frame: %s", dataAsString)
                }
                return@map it
            }
            .filter {
                val last = dataAsString.lastIndex

                // last > 1 requires at least 3 characters: ':' plus "\r\n". A notification error
                // always passes.
                return@filter (!it.succeeded || last > 1 &&
                        dataAsString[last-1] == '\r' &&
                        dataAsString[last] == '\n' &&
                        dataAsString[0] == ':').apply {
                    Timber.d("start by : finish by \\r\\n %s", this)
                }
            }
            .filter {
                // Runs under the instance monitor because it resets queue state and calls run();
                // inside this lambda, this is the queue.
                if (it.succeeded) synchronized(this) {
                    expectedAck?.let { ack ->
                        Timber.d("expected: %s", ack.contentToString())
                        Timber.d("actual: %s", dataAsString.toByteArray().contentToString())

                        // Compares byte contents; a complete frame that differs from the ack is
                        // dropped here, skips the reset map below, and stays in dataAsString until
                        // a ':F7' chunk replaces it.
                        return@filter (ack.contentToString() == dataAsString.toByteArray().contentToString()).apply {
                            if (this) {
                                Timber.d("Acked %s", currentCommand?.commandBuilder.toString())

                                cancelTimeout()
                                // Cancels a pending delayed run so that it and the run() below do
                                // not both send.
                                timer?.cancel()

                                expectedAck = null
                                answeredCommand = currentCommand
                                run()
                            }
                        }

                    } ?: kotlin.run {
                        // This is a frame
                        cancelTimeout()
                        timer?.cancel()
                        answeredCommand = currentCommand
                        run()
                    }
                } else {
                    Timber.d("cancel timeout")
                    // A notification error stops the retry cycle but does not send the next frame.
                    cancelTimeout()
                }
                // Frames checked without an expected ack, and notification errors, always pass.
                true
            }
            .map {
                if (it.succeeded) {
                    Timber.d("final: %s", dataAsString)
                    answeredCommand?.let { commandWrapper ->
                        return@map Result.Success(
                            QueueResponseFactory.createResponseForCommand(
                                commandWrapper.commandBuilder,
                                dataAsString.toByteArray()
                            )
                        )
                    } ?: run {
                        // A frame that arrives before any command has been answered becomes Skip.
                        Result.Skip
                    }
                } else {
                    Result.Error(Exception("Error notify"))
                }
            }
            .map {
                // Cleared after every emitted item, errors included, so the next chunk starts a
                // fresh frame.
                dataAsString = ""
                return@map it
            }
    }

    /**
     * Calls run() after 250 ms on a new Timer, replacing any pending one; used both to poll an
     * empty queue and to move on after a failed write.
     */
    private fun waitAndSendNext() {
        timer?.cancel()
        timer = Timer().apply {
            schedule(
                object: TimerTask() {
                    override fun run() {
                        // Qualified because a bare run() here would call TimerTask.run and
                        // recurse.
                        this@BleQueueImpl.run()
                    }
                },
                250
            )
        }
    }

    private fun front(): CommandWrapper? = queue.firstOrNull()

    /**
     * Removes and returns the head, or null for an empty queue.
     */
    private fun pop(): CommandWrapper? = front()?.apply {
        queue.remove(this)
    }

    /**
     * Appends all frames the builder produces, in order, behind those already queued; nothing is
     * sent until run() is called.
     */
    @Synchronized
    override fun push(commandBuilder: CommandBuilder) {
        Timber.d("push %s", commandBuilder.toString())

        val commands = commandBuilder.buildCommand().map {
            CommandWrapper(commandBuilder, it.first, it.second)
        }

        Timber.d("Should send %d command %s", commands.size, commandBuilder.toString())

        queue.addAll(commands)
    }

    /**
     * Works like push for many builders and returns the number of frames queued, not builders.
     * Example: builders yielding 2 and 3 frames return 5.
     */
    @Synchronized
    override fun pushAll(commands: List<CommandBuilder>): Int {
        val list = commands.flatMap { commandBuilder ->
            commandBuilder.buildCommand().map {
                CommandWrapper(commandBuilder, it.first, it.second)
            }
        }

        queue.addAll(list)

        return list.size
    }

    /**
     * Puts the builder's frames ahead of everything queued, in their own order.
     */
    @Synchronized
    override fun insertAtFront(commandBuilder: CommandBuilder) {
        val commands = commandBuilder.buildCommand().map {
            CommandWrapper(commandBuilder, it.first, it.second)
        }

        queue.addAll(0, commands)
    }

    /**
     * Not synchronized itself; its only caller, the timeout callback, already holds the monitor.
     */
    private fun insertAtFront(commandWrapper: CommandWrapper) {
        queue.add(0, commandWrapper)
    }

    /**
     * Does nothing while defaultCommand is null.
     */
    private fun insertDefaultCommandAtFront() {
        defaultCommand?.let { command ->
            val commands = command.buildCommand().map {
                CommandWrapper(command, it.first, it.second)
            }
            queue.addAll(0, commands)
        }
    }

    /**
     * Cancels both timers and pending writes, empties the queue and clears defaultCommand, so a
     * later run() on an empty queue only polls. The notification chain behind output() is not in
     * the composite and keeps running.
     */
    @Synchronized
    override fun stop() {
        latch?.countDown()
        timer?.cancel()
        timerTimeout?.cancel()
        disposable.clear()

        currentCommand = null
        defaultCommand = null
        clear()
    }

    private fun clear() {
        queue.clear()
    }
}
