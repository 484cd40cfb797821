/*
 * Uploads a parsed program to a controller over a BLE queue as a chain of request and reply steps:
 * read the identity and check compatibility, read the controller state, check password protection
 * and the attempt counter, read the stored password, then push every write command and count the
 * replies. Each step subscribes to bleQueue.output(), keeps only checksum-valid replies of one
 * response type, and from its subscriber pushes the next command and calls run. Replies of any
 * other type are skipped, while a timeout response or a stream error emits Timeout. The fields
 * program, progression, total and the disposables carry the session between steps. stopProgram,
 * increasePasswordAttempt and the no-argument writeProgram dereference program with !!, so they
 * need an earlier writeProgram(inputStream, deviceType) whose parse succeeded.
 */
package com.fensator.virtualdisplay.domain.ble

import android.os.Handler

import com.fensator.virtualdisplay.app.program.write.ProgramUploadState
import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.ProgramParser
import com.fensator.virtualdisplay.domain.command.ReadAppPasswordCommand
import com.fensator.virtualdisplay.domain.command.ReadAppPasswordProtectedCommand
import com.fensator.virtualdisplay.domain.command.ReadControllerStateCommand
import com.fensator.virtualdisplay.domain.command.ReadIdentityCommand
import com.fensator.virtualdisplay.domain.command.ReadPasswordAttemptCommand
import com.fensator.virtualdisplay.domain.command.WritePasswordAttemptCommand
import com.fensator.virtualdisplay.domain.command.WriteStopCommand
import com.fensator.virtualdisplay.domain.model.CommonIdentityTable
import com.fensator.virtualdisplay.domain.model.ControllerState
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.PasswordAttempt
import com.fensator.virtualdisplay.domain.model.program.Program
import com.fensator.virtualdisplay.domain.model.slim.SlimIdentityTable
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.calculateCheckSum
import com.fensator.virtualdisplay.utils.succeeded
import com.fensator.virtualdisplay.utils.version.Version

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.io.InputStream
import java.util.Arrays
import java.util.concurrent.TimeoutException

import timber.log.Timber

class SendProgramUseCase(
    private val bleQueue: BleQueue
) {
    /**
     * A PublishSubject replays nothing, so a listener sees only states emitted after it subscribes
     * and must subscribe before writeProgram is called.
     */
    val state: PublishSubject<ProgramUploadState> = PublishSubject.create()
    /**
     * Reused in turn by the identity, controller-state and run/stop observers; each later step
     * disposes the old subscription before storing its own.
     */
    private var readVersionDisposable: Disposable? = null
    private var passwordAttemptDisposable: Disposable? = null
    /**
     * Shared by the protection check and the attempt-increase observer; clearPassword disposes it
     * before either is reassigned on those paths.
     */
    private var checkIfPasswordDisposable: Disposable? = null
    private var checkPasswordDisposable: Disposable? = null
    private var password: String? = null
    private var program: Program? = null
    private var writeDisposable: Disposable? = null
    /**
     * Counts checksum-valid write replies; compared with total, which holds the count that pushAll
     * reports, to detect the end of the upload.
     */
    private var progression = 0
    private var total = 0

    fun writeProgram(inputStream: InputStream, deviceType: DeviceType) {
        // Drops every subscription from an earlier run so its observers cannot react to this run's
        // replies.
        clear()
        progression = 0
        total = 0
        // Emitted before parsing, so listeners get it even when parsing then fails with
        // ErrorReadingProgram.
        state.onNext(ProgramUploadState.CheckCompatibility)

        try {
            // Any exception from the parser leaves program null, which takes the
            // ErrorReadingProgram branch below instead of contacting the device.
            program = ProgramParser.parse(inputStream)
        } catch (e: Exception) {
            Timber.e(e)
            program = null
        }

        if (program != null) {
            // The observer is attached before the identity command is pushed and run, so it is
            // already listening when the reply arrives.
            readVersionDisposable = bleQueue.output()
                .map { resultResponse ->
                    when (val response = (resultResponse as? Result.Success<*>)?.data) {
                        is BleResponse.ReadIdentity -> {
                            // The reply is text of hex pairs; checkChecksum and
                            // getIntArrayForScreen both slice it by character index.
                            val buffer = String(response.data)
                            // A reply with a bad checksum is skipped, not reported, so the step
                            // keeps waiting until another identity reply or a timeout response
                            // arrives.
                            if (checkChecksum(buffer)) {
                                val intArrayForScreen = getIntArrayForScreen(buffer)
                                val identity: IdentityTable = when (deviceType) {
                                    // EM4, MEVO and UNKNOWN all share the common identity layout;
                                    // only SLIM is parsed with its own table.
                                    DeviceType.EM4, DeviceType.MEVO, DeviceType.UNKNOWN -> CommonIdentityTable.parse(
                                        intArrayForScreen
                                    )
                                    DeviceType.SLIM -> SlimIdentityTable.parse(intArrayForScreen)
                                }
                                Result.Success(identity)
                            } else {
                                Result.Skip
                            }
                        }
                        is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                        else -> Result.Skip
                    }
                }
                .filter { it != Result.Skip }
                .subscribe({
                    // succeeded is false only for the Error built from a TimeoutResponse, since
                    // Skip values were filtered out above.
                    if (it.succeeded) {
                        val identityTable: IdentityTable = (it as Result.Success).data
                        Timber.d("identity table code8 %s", identityTable.code8)
                        Timber.d("identity table bootVersion %s", identityTable.bootVersion)
                        Timber.d("identity table bootloaderVersion %s", identityTable.bootloaderVersion)
                        Timber.d("identity table firmwareVersion %s", identityTable.firmwareVersion)
                        Timber.d("identity table ext1 code8 '%s'", identityTable.code8Ext1)
                        Timber.d("identity table ext1 bootVersion %s", identityTable.bootVersionExt1)
                        Timber.d("identity table ext1 bootloaderVersion %s", identityTable.bootloaderVersionExt1)
                        Timber.d("identity table ext1 firmwareVersion %s", identityTable.firmwareVersionExt1)
                        Timber.d("identity table ext2 code8 '%s'", identityTable.code8Ext2)
                        Timber.d("identity table ext2 bootVersion %s", identityTable.bootVersionExt2)
                        Timber.d("identity table ext2 bootloaderVersion %s", identityTable.bootloaderVersionExt2)
                        Timber.d("identity table ext2 firmwareVersion %s", identityTable.firmwareVersionExt2)
                        Timber.d("identity table daughter type %s", identityTable.daughterType.type.toString())
                        Timber.d("identity table daughter bootVersion %s", identityTable.daughterBootVersion)
                        Timber.d("identity table daughter bootloaderVersion %s", identityTable.daughterBootloaderVersion)
                        Timber.d("identity table daughter firmwareVersion %s", identityTable.daughterFirmwareVersion)

                        // The code8 check runs first, so a device with both a code8 and a firmware
                        // mismatch reports InvalidCompatibility. Only when both checks pass does
                        // the chain go on to the controller state.
                        if (!Version(identityTable.code8).isCode8Equal(program!!.programHeader.code8)) {
                            state.onNext(ProgramUploadState.InvalidCompatibility)
                        } else if (!Version(program!!.programHeader.virSoft.fw).isVersionIndexEqualTo(
                                identityTable.firmwareVersion
                            )
                        ) {
                            state.onNext(ProgramUploadState.InvalidFwCompatibility)
                        } else {
                            readControllerState(program!!)
                        }
                    } else {
                        state.onNext(ProgramUploadState.Timeout)
                    }
                }, { throwable: Throwable ->
                    Timber.e(throwable)
                    state.onNext(ProgramUploadState.Timeout)
                })

            // The queue is stopped before the identity read is pushed and run, so the chain starts
            // from this command.
            bleQueue.stop()
            bleQueue.push(ReadIdentityCommand())
            bleQueue.run()
        } else {
            state.onNext(ProgramUploadState.ErrorReadingProgram)
        }
    }

    private fun observeControllerState(program: Program) {
        // Disposing the identity observer first keeps it from reacting to later replies once the
        // chain has moved on.
        readVersionDisposable?.dispose()
        readVersionDisposable = bleQueue.output()
            .doOnSubscribe {
                Timber.d("Subscribed")
            }
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.ReadControllerState -> {
                        val buffer = String(response.data)

                        if (checkChecksum(buffer)) {
                            val intArrayForScreen = getIntArrayForScreen(buffer)
                            val controllerState = ControllerState.parse(intArrayForScreen)
                            Result.Success(controllerState)
                        } else {
                            Result.Skip
                        }
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    val controllerState: ControllerState = (it as Result.Success).data
                    // A running controller halts the chain here; stopProgram can then stop it and
                    // read the state again.
                    if (controllerState.isRunning) {
                        state.onNext(ProgramUploadState.ProgramIsRunningOnController)
                    } else {
                        checkIfPasswordProtected(program)
                    }
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    private fun readControllerState(program: Program) {
        // Emitted on every read, including the reread that follows a stop acknowledgement.
        state.onNext(ProgramUploadState.ReadingControllerState)

        observeControllerState(program)

        bleQueue.push(ReadControllerStateCommand())
        bleQueue.run()
    }

    fun stopProgram() {
        // After the stop reply, observeWriteRunStopCommand reads the controller state again, which
        // returns to the running check in observeControllerState.
        state.onNext(ProgramUploadState.StoppingController)
        observeWriteRunStopCommand(program!!)

        bleQueue.push(WriteStopCommand())
        bleQueue.run()
    }

    private fun observeWriteRunStopCommand(program: Program) {
        // Replaces the controller-state observer in the same slot, so only the run/stop reply
        // handler is active on it.
        readVersionDisposable?.dispose()
        readVersionDisposable = bleQueue.output()
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.WriteRunStop -> {
                        val buffer = String(response.data)
                        Result.Success(checkChecksum(buffer))
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    readControllerState(program)
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    fun increasePasswordAttempt(passwordAttempt: PasswordAttempt) {
        // Disposes the password-stage and write observers first, so only the acknowledgement
        // handler below reacts to the attempt write.
        clearPassword()
        observeForIncreasePasswordAttempt(program!!)
        bleQueue.push(WritePasswordAttemptCommand(passwordAttempt))
        bleQueue.run()
    }

    private fun observeForIncreasePasswordAttempt(program: Program) {
        checkIfPasswordDisposable = bleQueue.output()
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.WritePasswordAttempt -> {
                        val buffer = String(response.data)
                        if (checkChecksum(buffer)) {
                            val intArrayForScreen = getIntArrayForScreen(buffer)
                            Timber.d("buffer: %s", Arrays.toString(intArrayForScreen))
                            Result.Success(true)
                        } else {
                            Result.Skip
                        }
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }

            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    // After the new attempt record is acknowledged, the counter is read back,
                    // which again leads either to the password read or to PasswordAttemptBlocked.
                    readPasswordAttempt(program)
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    fun writeProgram() {
        // The no-argument Handler binds to the calling thread's Looper, so the caller's thread
        // must have one. program is dereferenced only when the 150 ms delay ends, not at call
        // time.
        val handler = Handler()
        handler.postDelayed({ writeProgram(program!!) }, 150)
    }

    private fun checkIfPasswordProtected(program: Program) {
        // Disposes the controller-state observer before the protection check starts listening.
        readVersionDisposable?.dispose()
        observeForPasswordProtected(program)
        bleQueue.push(ReadAppPasswordProtectedCommand())
        bleQueue.run()
    }

    private fun observeForPasswordProtected(program: Program) {
        checkIfPasswordDisposable = bleQueue.output()
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.IsAppPasswordProtected -> {
                        val buffer = String(response.data)
                        if (checkChecksum(buffer)) {
                            val intArrayForScreen = getIntArrayForScreen(buffer)
                            Timber.d("buffer: %s", Arrays.toString(intArrayForScreen))
                            // Any nonzero first payload byte marks the app as protected; for
                            // example, [1, 0] gives true and [0, 5] gives false.
                            Result.Success(intArrayForScreen[0] != 0.toByte())
                        } else {
                            Result.Skip
                        }
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    val shouldAsk: Boolean = (it as Result.Success).data
                    Timber.d("%s", shouldAsk)
                    if (shouldAsk) {
                        Timber.d("Should ask for password")
                        // A protected app goes through the attempt counter and password read; an
                        // unprotected one goes straight to the upload.
                        readPasswordAttempt(program)
                    } else {
                        Timber.d("Should write program")
                        writeProgram(program)
                    }
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    private fun readPasswordAttempt(program: Program) {
        // Disposes the other password-stage observers and any write observer, including one left
        // over from increasePasswordAttempt.
        clearPassword()
        observeForPasswordAttempt(program)
        bleQueue.push(ReadPasswordAttemptCommand())
        bleQueue.run()
    }

    private fun observeForPasswordAttempt(program: Program) {
        passwordAttemptDisposable = bleQueue.output()
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.PasswordAttempt -> {
                        val buffer = String(response.data)
                        if (checkChecksum(buffer)) {
                            val intArrayForScreen = getIntArrayForScreen(buffer)
                            Timber.d("buffer password attempt: %s", Arrays.toString(intArrayForScreen))
                            Result.Success(intArrayForScreen)
                        } else {
                            Result.Skip
                        }
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }

            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    val data: ByteArray = (it as Result.Success).data
                    Timber.d("%s", data)
                    // Built from the first two payload bytes; both are signed, so a byte of 0xC8
                    // becomes -56 after toInt.
                    val passwordAttempt = PasswordAttempt(data[0].toInt(), data[1].toInt())
                    // With fewer than 5 attempts the stored password is read. From 5 up the upload
                    // is blocked with the second byte halved by integer division, so a byte of 61
                    // gives 30.
                    if (passwordAttempt.attempt < 5) {
                        Timber.d("Should get password")
                        readPassword(program, passwordAttempt)
                    } else {
                        Timber.d("elapsed: %d", data[1].toInt())
                        state.onNext(
                            ProgramUploadState.PasswordAttemptBlocked(
                                data[1] / 2
                            )
                        )
                    }
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    private fun readPassword(program: Program, passwordAttempt: PasswordAttempt) {
        // Like readPasswordAttempt, this disposes the observer that triggered it, here the attempt
        // observer, before the password read starts.
        clearPassword()
        observeForPassword(program, passwordAttempt)
        bleQueue.push(ReadAppPasswordCommand())
        bleQueue.run()
    }

    private fun clearPassword() {
        checkIfPasswordDisposable?.dispose()
        checkPasswordDisposable?.dispose()
        writeDisposable?.dispose()
        passwordAttemptDisposable?.dispose()
    }

    private fun observeForPassword(program: Program, passwordAttempt: PasswordAttempt) {
        checkPasswordDisposable = bleQueue.output()
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.AppPassword -> {
                        val buffer = String(response.data)
                        if (checkChecksum(buffer)) {
                            val intArrayForScreen = getIntArrayForScreen(buffer)
                            // Zero bytes are dropped wherever they occur before the text is built,
                            // so [0x31, 0x32, 0, 0] gives "12".
                            val filteredBuffer =
                                intArrayForScreen.filter { it.toInt() != 0 }.toByteArray()

                            Result.Success(String(filteredBuffer))
                        } else {
                            Result.Skip
                        }
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }
            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    val value: String = (it as Result.Success).data
                    // The stored password and the attempt record are both sent out in the state,
                    // together with the current attempt data.
                    state.onNext(
                        ProgramUploadState.AskForPassword(
                            value,
                            passwordAttempt
                        )
                    )
                    Timber.d("Ask for password")
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    private fun writeProgram(program: Program) {
        // Disposes the protection-check observer that led here, plus any earlier write observer,
        // before the upload starts.
        clearPassword()
        val commands = program.buildCommands()

        // The write observer is attached before the commands are queued, so replies to the first
        // commands are counted.
        observeForProgramWrite()

        bleQueue.stop()
        // total comes from pushAll's return value, not from the size of commands, and is set
        // before StartUploading announces it.
        total = bleQueue.pushAll(commands)
        Timber.d("number of command to send: %d", total)

        state.onNext(ProgramUploadState.StartUploading(total))

        bleQueue.run()
    }

    private fun observeForProgramWrite() {
        writeDisposable = bleQueue.output()
            .map { resultResponse ->
                when (val response = (resultResponse as? Result.Success<*>)?.data) {
                    is BleResponse.ZoneWrite, is BleResponse.WriteResponse -> {
                        val buffer = String((response as BleResponse).data)
                        if (checkChecksum(buffer)) {
                            // Each checksum-valid ZoneWrite or WriteResponse reply advances the
                            // count and emits UpdateProgress. Replies with a bad checksum are
                            // neither counted nor reported.
                            progression++
                            Timber.d("command sent progression: %d", progression)
                            state.onNext(ProgramUploadState.UpdateProgress(progression))
                            // Only the reply that makes progression equal total passes the filter.
                            // With a total of 3, the first two replies are skipped and the third
                            // leads to FinishUpload.
                            if (progression == total) {
                                Result.Success(true)
                            } else {
                                Result.Skip
                            }
                        } else {
                            Result.Skip
                        }
                    }
                    is BleResponse.TimeoutResponse -> Result.Error(TimeoutException())
                    else -> Result.Skip
                }

            }
            .filter { it != Result.Skip }
            .subscribe({
                if (it.succeeded) {
                    val success: Boolean = (it as Result.Success).data
                    Timber.d("%s", success)
                    state.onNext(ProgramUploadState.FinishUpload)
                    Timber.d("Program write")
                } else {
                    state.onNext(ProgramUploadState.Timeout)
                }
            }, { throwable: Throwable ->
                Timber.e(throwable)
                state.onNext(ProgramUploadState.Timeout)
            })
    }

    // The checksum byte is the hex pair just before the last two characters of the response
    private fun checkChecksum(response: String): Boolean {
        // The summed bytes are the hex pairs from index 1 up to the stored pair, so the first
        // character is left out. For an 11-character reply, characters 1 to 6 give three bytes, 7
        // and 8 hold the checksum and 9 and 10 are not read. "F3" parses to 243, and toByte turns
        // it into -13, so it compares against a signed byte.
        val checkSum = calculateCheckSum(getByteArrayForChecksum(response))
        // A reply shorter than 4 characters makes substring throw; inside map this ends the stream
        // through onError, which emits Timeout.
        val source = response.substring(response.length - 4, response.length - 2)
        return source.toInt(16).toByte() == checkSum
    }

    fun clear() {
        // Disposes every observer slot. It leaves program, progression and total as they are; only
        // writeProgram(inputStream, deviceType) resets the two counts.
        readVersionDisposable?.dispose()
        checkIfPasswordDisposable?.dispose()
        checkPasswordDisposable?.dispose()
        passwordAttemptDisposable?.dispose()
        writeDisposable?.dispose()
    }

    private fun getByteArrayForChecksum(source: String): ByteArray {
        // Starting at index 1 skips the first character, which has no hex pair to form, before the
        // bytes are fed to calculateCheckSum.
        val rawData = getIntArrayFromResponse(source, 1)
        val bytes = ByteArray(rawData.size)
        var i = 0
        for (b in rawData) {
            // toByte keeps only the low 8 bits, so a parsed 255 becomes -1.
            bytes[i++] = b.toByte()
        }
        return bytes
    }

    private fun getIntArrayForScreen(source: String): ByteArray {
        // Index 9 skips the first character and the next four hex pairs, so the returned payload
        // holds only the bytes after them. For example, a 21-character reply yields characters 9
        // to 16, which is four bytes.
        val rawData = getIntArrayFromResponse(source, 9)
        val bytes = ByteArray(rawData.size)
        var i = 0
        for (b in rawData) {
            bytes[i++] = b.toByte()
        }
        return bytes
    }

    private fun getIntArrayFromResponse(
        source: String,
        indexOfSubstring: Int
    ): IntArray {
        // The last four characters, the checksum pair and the two after it, are always cut off
        // here.
        val substring = source.substring(indexOfSubstring, source.length - 4)
        // An odd substring length leaves one character over; the final substring(offset, offset +
        // 2) then throws. A character that is not hex makes toInt(16) throw as well. In both cases
        // the caller's stream fails and Timeout is emitted.
        val rawData = IntArray(substring.length / 2)
        var i = 0
        var offset = 0
        while (offset < substring.length) {
            // Each pair parses as 0 to 255, for example "0A" gives 10 and "FF" gives 255; callers
            // narrow these values to signed bytes.
            rawData[i++] = substring.substring(offset, offset + 2).toInt(16)
            offset += 2
        }
        return rawData
    }
}
