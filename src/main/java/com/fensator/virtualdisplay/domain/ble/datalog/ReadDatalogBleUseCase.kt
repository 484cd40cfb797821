/*
 * Drives a datalog read from a controller over BLE and reports each step on the shared state
 * subject. readDatalog sets up the subclass's file-writing observers, pushes the device type, name
 * and destination into subjects, then queries the controller state. If a program is running it
 * emits ProgramIsRunningOnController and waits for stopProgram, which writes STOP and queries
 * again; once stopped, the subclass reads the DC62 file. Reads and deletions share one disposable,
 * so starting a step cancels the previous one, and clear() disposes both subscriptions.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import androidx.documentfile.provider.DocumentFile

import com.fensator.virtualdisplay.domain.ble.RunStopStatus
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.command.WriteClearDatalogBaseCommand
import com.fensator.virtualdisplay.domain.command.WriteClearDatalogCfCommand
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

abstract class ReadDatalogBleUseCase(
    private val runStopUseCase: RunStopUseCase,
    private val clearDatalogUseCase: ClearDatalogUseCase
) {

    protected var disposable: Disposable? = null
    protected var disposableWritingFile: Disposable? = null
    /**
     * These subjects feed the subscriptions made in observeDataForWritingFile; being
     * PublishSubjects, they deliver only to observers already subscribed when onNext is called.
     */
    protected val dC62DatalogFileSubject = PublishSubject.create<DC62DatalogFile>()
    protected val logDatalogsSubject = PublishSubject.create<LogDatalogs>()
    protected val dC62ZoneLabelSubject = PublishSubject.create<DC62ZoneLabel>()
    protected val controllerNameSubject = PublishSubject.create<Pair<DeviceType, String>>()
    protected val pathSubject = PublishSubject.create<DocumentFile>()
    /**
     * Count of finished units of work, raised by increaseProgression and emitted as
     * UpdateProgress.
     */
    protected var currentProgression = 0
    val state = PublishSubject.create<ReadDatalogState>()

    /**
     * Shared onError handler for every subscription here: it logs the throwable and turns any
     * stream failure into an ErrorReadingDatalog state.
     */
    protected val errorFunction = { throwable: Throwable ->
        Timber.e(throwable)
        setErrorReadingDatalog()
    }

    fun readDatalog(deviceType: DeviceType, controllerName: String, path: DocumentFile, support32Bits: Boolean) {
        // Must run before the two onNext calls below, because a PublishSubject does not replay and
        // values sent before subscription would be lost.
        observeDataForWritingFile()
        controllerNameSubject.onNext(Pair(deviceType, controllerName))
        pathSubject.onNext(path)

        readControllerState(support32Bits, deviceType)
    }

    fun clear() {
        disposable?.dispose()
        disposableWritingFile?.dispose()
    }

    abstract fun getNumberOfCommand(): Int

    /**
     * Read controller state
     */
    private fun readControllerState(support32Bits: Boolean, deviceType: DeviceType) {
        state.onNext(ReadDatalogState.ReadingControllerState)

        // Only one step subscription lives at a time; disposing first keeps an earlier step's
        // observer from reacting to this step's replies.
        disposable?.dispose()
        disposable = runStopUseCase.observeControllerState()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ result ->
                when (result.succeeded) {
                    true -> {
                        // The cast depends on succeeded being true only for Result.Success.
                        val controllerState = (result as Result.Success).data
                        if (controllerState.isRunning) {
                            state.onNext(ReadDatalogState.ProgramIsRunningOnController)
                        } else {
                            readDC62DatalogFile(support32Bits, deviceType)
                        }
                    }

                    false -> state.onNext(ReadDatalogState.ErrorReadingDatalog)
                }
            }, errorFunction)

        // The request goes out only after the observer above is attached, so its reply is
        // observed.
        runStopUseCase.readControllerState()
    }

    fun stopProgram(support32Bits: Boolean, deviceType: DeviceType) {
        state.onNext(ReadDatalogState.StoppingController)

        disposable?.dispose()
        disposable = runStopUseCase.observeWriteRunStopCommand()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ result ->
                when (result.succeeded) {
                    // Once STOP is acknowledged, the state is queried again; this replaces this
                    // subscription, and a still-running controller yields
                    // ProgramIsRunningOnController once more.
                    true -> readControllerState(support32Bits, deviceType)
                    false -> state.onNext(ReadDatalogState.ErrorReadingDatalog)
                }
            }, errorFunction)

        runStopUseCase.writeRunStopCommand(RunStopStatus.STOP)
    }

    /**
     * Launch reading of the DC62 datalog file of the controller
     * @param support32Bits true if device support 32Bits
     * @param deviceType type of controller
     */
    abstract fun readDC62DatalogFile(support32Bits: Boolean, deviceType: DeviceType)

    /**
     * Subscribe to observe data for writing file
     */
    abstract fun observeDataForWritingFile()

    /**
     * Read the datalog of the controller
     */
    abstract fun readPDatalogUtil(dC62DatalogFile: DC62DatalogFile)

    /**
     * Delete datalog of the controller
     */
    fun deleteDatalog(isLocal: Boolean) {
        // The flag only selects the clear command, base or Cf; both paths emit
        // FinishReadingDatalog on success and ErrorReadingDatalog otherwise.
        if (isLocal) {
            deleteDatalogForLocal()
        } else {
            deleteDatalogForNotLocal()
        }
    }

    private fun deleteDatalogForLocal() {
        state.onNext(ReadDatalogState.DeletingDatalogController)

        disposable?.dispose()
        disposable = clearDatalogUseCase.observeData()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ result ->
                when (result.succeeded) {
                    true -> state.onNext(ReadDatalogState.FinishReadingDatalog)
                    false -> state.onNext(ReadDatalogState.ErrorReadingDatalog)
                }
            }, errorFunction)

        clearDatalogUseCase.sendCommand(WriteClearDatalogBaseCommand())
    }

    private fun deleteDatalogForNotLocal() {
        state.onNext(ReadDatalogState.DeletingDatalogController)

        disposable?.dispose()
        disposable = clearDatalogUseCase.observeData()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ result ->
                when (result.succeeded) {
                    true -> state.onNext(ReadDatalogState.FinishReadingDatalog)
                    false -> state.onNext(ReadDatalogState.ErrorReadingDatalog)
                }
            }, errorFunction)

        clearDatalogUseCase.sendCommand(WriteClearDatalogCfCommand())
    }

    /**
     * Each call emits the new count, so starting from 0, three calls emit 1, 2, 3.
     */
    protected fun increaseProgression() {
        currentProgression++
        state.onNext(ReadDatalogState.UpdateProgress(currentProgression))
    }

    protected fun processDC62DatalogFile(dC62DatalogFile: DC62DatalogFile) {
        // If none of the three channel ranges, 1–8, 9–16 and 17–24, is connected,
        // NoDatalogAvailable is emitted and no datalog read is started.
        if (!dC62DatalogFile.isLogConnected1_8AsBoolean() &&
            !dC62DatalogFile.isLogConnected9_16AsBoolean() &&
            !dC62DatalogFile.isLogConnected17_24AsBoolean()
        ) {
            setNoDatalogAvailable()
            return
        }

        readPDatalogUtil(dC62DatalogFile)
    }

    protected fun setNoDatalogAvailable() {
        state.onNext(ReadDatalogState.NoDatalogAvailable)
    }

    protected fun setErrorReadingDatalog(errorMethod: String? = null) {
        Timber.e(errorMethod)
        state.onNext(ReadDatalogState.ErrorReadingDatalog)
    }
}
