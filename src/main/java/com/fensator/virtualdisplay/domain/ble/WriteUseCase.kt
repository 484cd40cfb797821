/*
 * Runs a request–acknowledge loop over BLE in which each command packet is written, its
 * acknowledgement is awaited, and the outcome decides the next packet. Button presses queue in a
 * 30-slot ring buffer through writeButton, and handleAck alternates between sending queued buttons
 * and reading the screen until the two ring indices meet. Notifications from bleNotify either
 * match the expected acknowledgement, which schedules handleAck after 150 ms, or are mapped into
 * BleResponse values for output. A 2-second timer turns silence into ACK_TIMEOUT, and three
 * consecutive failures emit TimeoutResponse. output must be subscribed for any acknowledgement to
 * arrive.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.QueueResponseFactory
import com.fensator.virtualdisplay.domain.command.CommandWrapper
import com.fensator.virtualdisplay.domain.command.ReadScreenCommand
import com.fensator.virtualdisplay.domain.command.WriteButtonCommand
import com.fensator.virtualdisplay.utils.toByteArray

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor

import java.util.Arrays
import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

class WriteUseCase(private val bleNotify: BleNotify, private val writeToBle: WriteToBle,
) {

    /**
     * Only receives TimeoutResponse, after three consecutive failures; output merges it with the
     * notification stream.
     */
    private var errorTimeout = PublishProcessor.create<BleResponse>()

    /**
     * Reset to zero by every ACK_OK, so only back-to-back NOK or timeout results count toward the
     * limit of three.
     */
    private var numberOfConsecutiveError = 0
    private var timerTimeout: Timer? = null

    /**
     * Chooses what sendPacketBuffer writes; Idle means nothing is written until readScreen or
     * another ACK_OK path changes it.
     */
    private var currentStep: WriteStep = WriteStep.ReadScreen
    /**
     * Index of the next packet to take from commands; sendPacketBuffer post-increments it and a
     * failure steps it back so the same packet is resent.
     */
    private var currentCommandPacket = 0
    /**
     * When non-null, the next notification is treated as an acknowledgement and compared with
     * these bytes instead of being emitted.
     */
    private var expectedAck: ByteArray? = null
    private var currentCommandWrapper: CommandWrapper? = null


    /**
     * Ring buffer: idWriteButton is where the next press is stored, idReadButton is the next one
     * to send, and equal indices mean nothing is pending.
     */
    private var bufferWriteButton = IntArray(30)
    private var idWriteButton = 0
    private var idReadButton = 0

    private var commands: List<CommandWrapper> = ArrayList()


    private var disposableWriteToBle: Disposable? = null

    fun writeButton(input: Int) {

        // The press is stored before the index moves; with idWriteButton at 29 it goes into slot
        // 29 and the index wraps to 0, because 29 > 28.
        bufferWriteButton[idWriteButton] = input
        if (idWriteButton > bufferWriteButton.size - 2) {
            idWriteButton = 0
        } else {
            idWriteButton++
        }
    }


    fun readScreen() {
        currentStep = WriteStep.ReadScreen
        // Passing through the ACK_OK branch resets errors, may switch to Button if presses are
        // pending, then writes and arms the timeout.
        handleAck(Ack.ACK_OK)
    }

    fun output(): Flowable<BleResponse> {

        // observeNotify also subscribes to write responses as a side effect, so calling this
        // method starts both subscriptions.
        return Flowable.merge(errorTimeout, observeNotify())
    }

    /**
     * Synchronized because it runs on the notification thread and on the Timer threads created by
     * sendAck and startTimeoutTimer.
     */
    @Synchronized
    fun handleAck(ack: Ack) {
        when (ack) {
            Ack.ACK_OK -> {
                Timber.d("ack ok, ${currentStep.toString()}")
                resetWriteState()
                stopTimeoutTimer()
                if (currentStep == WriteStep.ReadScreen) {
                    // Differing indices mean unsent presses, so screen reads give way to button
                    // writes until the read index catches up.
                    if (idReadButton != idWriteButton)
                        currentStep = WriteStep.Button
                } else if (currentStep == WriteStep.Button) {
                    if (idReadButton == idWriteButton)
                        currentStep = WriteStep.ReadScreen
                } else if ((currentStep == WriteStep.WritePasswordAttemptCommand
                                || currentStep == WriteStep.ReadVersionCommand
                                || currentStep == WriteStep.ReadAppPasswordProtectedCommand
                                || currentStep == WriteStep.ReadPasswordAttemptCommand
                                || currentStep == WriteStep.ReadAppPasswordCommand
                                || currentStep == WriteStep.WriteProgram)
                    && currentCommandPacket == commands.size && commands.isNotEmpty()
                ) {
                    Timber.d("should set to idle ${currentCommandPacket} from ${commands.size} ${commands[0].commandBuilder.javaClass.simpleName}")
                    currentStep = WriteStep.Idle
                }
                if (currentStep != WriteStep.Idle) {
                    sendPacketBuffer(currentStep)
                    startTimeoutTimer()
                }
            }

            Ack.ACK_NOK, Ack.ACK_TIMEOUT -> {
                Timber.d("ack $ack")
                stopTimeoutTimer()
                bleNotify.clear()

                // Undoes sendPacketBuffer's post-increment so the retry resends the packet that
                // failed; the floor keeps it at zero for steps that never advanced it.
                currentCommandPacket--
                if (currentCommandPacket < 0)
                    currentCommandPacket = 0
                if (currentStep == WriteStep.Button)
                    // Steps the read index back over the slot just sent, so the retry reads the
                    // same press; from 0 it wraps to 29.
                    idReadButton = if (idReadButton == 0) bufferWriteButton.size - 1 else idReadButton - 1
                numberOfConsecutiveError++
                if (numberOfConsecutiveError >= 3) {
                    errorTimeout.onNext(BleResponse.TimeoutResponse)
                } else if (currentStep != WriteStep.Idle) {
                    Timber.d("retry step $currentStep")
                    sendPacketBuffer(currentStep)
                    startTimeoutTimer()
                }
            }
            else -> {}
        }
    }


    private fun observeWriteToBle() {
        val observable = writeToBle.observeWriteResponse()
            .doFinally {
                Timber.d("Finally observeWriteToBle")
            }
        disposableWriteToBle = observable
            .subscribe(
                {
                    Timber.d("Success write ${currentCommandWrapper?.toString()}")
                }, { e ->
                    Timber.e(e, "error write")
                }

            )
    }

    fun stop() {
        disposableWriteToBle?.dispose()
        resetWriteState()
        commands = ArrayList()
        currentCommandPacket = 0
    }


    /**
     * The filter decides acknowledgements, and the map turns the remaining notifications into
     * responses for the command last written.
     */
    private fun observeNotify(): Flowable<BleResponse> {
        observeWriteToBle()


        return bleNotify
            .observeNotification()
            .filter {
                Timber.d("response: $it")
                // an expected acknowledgement is checked here and not passed downstream
                if (expectedAck != null) {
                    Timber.d(
                        "expectedAck: ${Arrays.toString(expectedAck)} - dataAsString: ${
                            Arrays.toString(
                                it.toByteArray(Charsets.UTF_8)
                            )
                        }"
                    )
                    // Compares the rendered arrays, which is equal only when both hold the same
                    // bytes in the same order.
                    if (Arrays.toString(expectedAck) == Arrays.toString(it.toByteArray(Charsets.UTF_8))) {
                        // The 150 ms delay runs handleAck on a Timer thread, so the next write
                        // happens off the notification callback.
                        sendAck(Ack.ACK_OK, 150)
                    } else {
                        sendAck(Ack.ACK_NOK, 150)
                    }
                    return@filter false
                } else {
                    // Unsolicited data still advances the loop, and unlike an acknowledgement it
                    // is passed on to map.
                    sendAck(Ack.ACK_OK, 150)
                    true
                }
            }
            .map { response ->
                Timber.d("observeNotify response: $response")
                Timber.d("observeNotify currentCommandWrapper: $currentCommandWrapper")
                // Without a command written yet there is nothing to interpret against, so
                // NoResponse is emitted.
                currentCommandWrapper?.let { command ->
                    QueueResponseFactory.createResponseForCommand(
                        command.commandBuilder,
                        response.toByteArray(Charsets.UTF_8)
                    )
                } ?: BleResponse.NoResponse
            }
            .doOnSubscribe {
                Timber.d("subscribe $it")
            }
            .doFinally {
                // After stop, the step is forced to Idle so the following ACK_OK only resets state
                // and cancels the timer and writes nothing.
                stop()
                currentStep = WriteStep.Idle
                handleAck(Ack.ACK_OK)
                Timber.d("Finally observe notify")
            }
    }

    private fun sendAck(ack: Ack, time: Long = 500) {
        // Cancels the pending 2-second timeout so a response already received cannot also be
        // reported as ACK_TIMEOUT.
        stopTimeoutTimer()
        Timer().schedule(object : TimerTask() {
            override fun run() {
                handleAck(ack)
            }
        }, time)
    }

    private fun sendPacketBuffer(sendStep: WriteStep) {
        Timber.d("sendPacketBuffer $sendStep")
        if (sendStep == WriteStep.Button) {
            // Each send reads the slot at the read index and advances it; a retry has stepped the
            // index back first.
            val buttonId = toByteArray(readBufferButton().toByte())
            val writeButtonCommand = WriteButtonCommand(buttonId)
            val packets = writeButtonCommand
                .buildCommand()
                .map { commandData ->
                    CommandWrapper(
                        commandBuilder = writeButtonCommand,
                        ackBytes = commandData.second,
                        message = commandData.first
                    )
                }

            currentCommandWrapper = packets[0]
            expectedAck = packets[0].ackArray
            writeToBle.writeCommand(packets[0])

        } else if (sendStep == WriteStep.ReadScreen) {
            val observeScreenSubscription = ReadScreenCommand()
            val packets = observeScreenSubscription
                .buildCommand()
                .map { commandData ->
                    CommandWrapper(
                        commandBuilder = observeScreenSubscription,
                        ackBytes = commandData.second,
                        message = commandData.first
                    )
                }
            currentCommandWrapper = packets[0]
            expectedAck = packets[0].ackArray

            writeToBle.writeCommand(packets[0])

        } else if (sendStep == WriteStep.WritePasswordAttemptCommand
            || sendStep == WriteStep.ReadVersionCommand
            || sendStep == WriteStep.ReadAppPasswordProtectedCommand
            || sendStep == WriteStep.ReadPasswordAttemptCommand
            || sendStep == WriteStep.ReadAppPasswordCommand
            || sendStep == WriteStep.WriteProgram
        ) {

            val packetIndex = currentCommandPacket++
            if(packetIndex < commands.size) {
                currentCommandWrapper = commands[packetIndex]
                expectedAck = commands[packetIndex].ackArray
                Timber.d("write to ble $packetIndex from ${commands.size}")
                writeToBle.writeCommand(
                    commands[packetIndex]
                )
            }else{
                Timber.d("error write to ble $packetIndex from ${commands.size}")
            }

        }
    }

    private fun readBufferButton(): Int {

        val readIndex = idReadButton
        // Same wrap rule as writeButton, which keeps both indices in step around the 30 slots.
        if (idReadButton > bufferWriteButton.size - 2) {
            idReadButton = 0
        } else {
            idReadButton++
        }
        return bufferWriteButton[readIndex]
    }

    private fun startTimeoutTimer() {
        // Cancelling first leaves at most one armed timeout, so a late timer cannot fire for an
        // earlier packet.
        timerTimeout?.cancel()
        timerTimeout = Timer()
        timerTimeout?.schedule(object : TimerTask() {
            override fun run() {
                handleAck(Ack.ACK_TIMEOUT)
            }

        }, 2000)
    }

    private fun stopTimeoutTimer() {
        timerTimeout?.cancel()
    }


    private fun resetWriteState() {
        expectedAck = null
        numberOfConsecutiveError = 0
    }
}
