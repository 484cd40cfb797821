/*
 * Runs a firmware update over BLE as a chain of asynchronous request and reply steps, and reports
 * each stage through the state subject. writeFirmware parses the chosen file and reads whether the
 * controller is running: if it is, the caller is told and must call stopProgram, otherwise it goes
 * on to readIdentity. proceedToChangeFirmware then sends the erase commands from listErase one by
 * one and calls writeFirmware() when the list is empty. All steps share the single disposable
 * field: each step disposes the previous subscription, subscribes to the reply and only then sends
 * its command.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

import android.os.Handler

import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.FirmwareParser
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopStatus
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.firmware.base.WriteActionFinBinCommand
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.firmware.Firmware
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareDataList
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileDescriptor
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileNameAndVersion
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareVersionAndLanguage
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.FileNameUtils
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import com.fensator.virtualdisplay.utils.version.Version

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

/**
 * Subclasses feed listErase, firmwareDataList and sizeTotal before proceedToChangeFirmware is
 * called, because that method checks them.
 */
abstract class CommonFirmwareDataUseCase(
    protected val firmwareGenericUseCase: BaseUseCaseWithCommandInterface<WriteResponse>,
    protected val statusUseCase: ReadControllerStatusUseCaseInterface,
    protected val runStopUseCase: RunStopUseCase,
    protected val firmwareFileUseCase: FirmwareFileUseCase
) : FirmwareDataUseCase {

    companion object {
        /**
         * Default pause for sleep(), in milliseconds because it goes to Thread.sleep, so 3 s.
         */
        private const val TIME_WAIT = 3000L
        /**
         * 15000 ms, so 15 s, kept public unlike TIME_WAIT.
         */
        const val TIME_REBOOT = 15000L
    }

    /**
     * Set only by writeFirmware after a successful parse. readControllerState and stopProgram use
     * it with !!, so they must not run before parsing succeeds.
     */
    protected var firmware: Firmware? = null
    protected var firmwareDataList: FirmwareDataList? = null
    /**
     * Holds the current step's subscription, and each new step replaces it. Calling clear()
     * disposes it and stops the chain.
     */
    protected var disposable: Disposable? = null
    /**
     * Counts finished steps for UpdateProgress. increaseProgression never lets it pass sizeTotal.
     */
    protected var currentProgression: Int = 0
    protected var sizeTotal: Int = 0
    protected var identityTable: IdentityTable? = null
    protected var isLocal = true
    /**
     * Used as a queue: modifyTabConf and erasePart take commands from index 0, so commands are
     * sent in list order.
     */
    protected var listErase = mutableListOf<CommandBuilder>()

    /**
     * DeviceName turns code8 into a label, and the file names found for that label are grouped by
     * version. Each version gets its language list from the same map.
     */
    override fun getFirmwareFileDescriptor(code8: String): FirmwareFileDescriptor {
        Timber.d("getFirmwareFileDescriptor %s, code8 %s", DeviceName.getDeviceName(code8).label, code8)
        val map = firmwareFileUseCase.findFileNames(DeviceName.getDeviceName(code8).label)
        val versions = FileNameUtils.getListOfVersion(map).map { version ->
            FirmwareVersionAndLanguage(
                version,
                firmwareFileUseCase.getLanguageList(map, version)
            )
        }
        return FirmwareFileDescriptor(map, versions)
    }


    override val state: PublishSubject<WriteFirmwareState> = PublishSubject.create()

    override fun getFileName(code8: String, version: String, language: FirmwareLanguage): String {
        return firmwareFileUseCase.getFileName(code8, version, language)
    }

    override fun getVersionAndFileName(code8: String, language: String): FirmwareFileNameAndVersion {
        return firmwareFileUseCase.getVersionAndFileName(code8,language)
    }

    override fun writeFirmware(fileName: String, deviceType: DeviceType) {
        // Handler() with no argument uses the calling thread's Looper, so this must be called on a
        // thread that has one. Because the try block also covers readControllerState, any
        // exception thrown while starting that step is also reported as a file reading error.
        Handler().post {
            try {
                val stream = firmwareFileUseCase.openFileToRead(fileName)
                firmware = FirmwareParser.parse(stream)
                readControllerState(deviceType)
            } catch (exception: Exception) {
                errorReadingFile()
            }
        }
    }

    override fun proceedToChangeFirmware() {
        // Only reports an error when there is no parsed data list and nothing to erase.
        if (firmwareDataList == null && listErase.size <= 0) {
            showError()
        } else {
            currentProgression = 0
            // sizeTotal is sent as the progress maximum before the first command goes out.
            state.onNext(WriteFirmwareState.StartWritingFirmware(sizeTotal))
            modifyTabConf()
        }
    }

    override fun clear() {
        disposable?.dispose()
    }

    protected fun increaseProgression() {
        // Caps the counter: with sizeTotal 10, an eleventh call still reports 10.
        if (currentProgression < sizeTotal) {
            currentProgression++
        }
        state.onNext(WriteFirmwareState.UpdateProgress(currentProgression))
    }

    private fun readControllerState(deviceType: DeviceType) {
        state.onNext(WriteFirmwareState.ReadingControllerState)
        // Drops any earlier subscription so that an old reply cannot trigger this step's handler.
        disposable?.dispose()
        disposable = runStopUseCase
            .observeControllerState()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ response ->
                if (response.succeeded) {
                    // A running controller stops the flow here. The user must confirm, and
                    // stopProgram then continues the same path.
                    if ((response as Result.Success).data.isRunning)
                        state.onNext(WriteFirmwareState.ProgramIsRunningOnController)
                    else
                        readIdentity(firmware!!, deviceType)
                } else {
                    showError()
                }
            }, ::showErrorWithLog)
        // The read is sent only after subscribing, so the reply reaches a listener that is already
        // active.
        runStopUseCase.readControllerState()
    }

    /**
     * Base versions decide first: if they differ, a lower controller version means UPGRADE and any
     * other means DOWNGRADE. If they match and isLocal is true, the CF versions are ignored. For
     * example, base 1.2 against 1.2 with isLocal false and CF 2.0 against 2.1 gives UPGRADE, when
     * Version reports 2.0 as lower.
     */
    protected fun compareFirmwareVersion(
        controllerBaseFirmwareVersion: String,
        fileBaseFirmwareVersion: String,
        controllerCFFirmwareVersion: String,
        fileCFFirmwareVersion: String,
        isLocal: Boolean
    ): CompatibilityState {
        return if (Version(controllerBaseFirmwareVersion).isEqualTo(fileBaseFirmwareVersion)) {
            if (isLocal) CompatibilityState.UP_TO_DATE else {
                if (Version(controllerCFFirmwareVersion).isEqualTo(fileCFFirmwareVersion))
                    CompatibilityState.UP_TO_DATE
                else if (Version(controllerCFFirmwareVersion).isLowerThanFensator(fileCFFirmwareVersion))
                    CompatibilityState.UPGRADE
                else
                    CompatibilityState.DOWNGRADE
            }
        } else {
            if (Version(controllerBaseFirmwareVersion).isLowerThanFensator(fileBaseFirmwareVersion))
                CompatibilityState.UPGRADE
            else
                CompatibilityState.DOWNGRADE
        }
    }

    private fun errorReadingFile() {
        state.onNext(WriteFirmwareState.ErrorReadingFirmwareFile)
    }

    /**
     * Defaults to ErrorUpdateFirmware, and callers can pass a more specific state.
     */
    protected fun showError(writeFirmwareState: WriteFirmwareState = WriteFirmwareState.ErrorUpdateFirmware) {
        state.onNext(writeFirmwareState)
    }

    /**
     * Written with a Throwable-first signature so it can be passed as ::showErrorWithLog for
     * onError.
     */
    protected fun showErrorWithLog(
        throwable: Throwable,
        writeFirmwareState: WriteFirmwareState = WriteFirmwareState.ErrorUpdateFirmware
    ) {
        Timber.e(throwable)
        showError(writeFirmwareState)
    }


    /**
     * Subscribes on the io scheduler and sends the command right after. The caller's onNext
     * receives every reply, which processResponse can then turn into the next step.
     */
    protected fun executeCommand(
        command: CommandBuilder,
        onNext: Consumer<Result<WriteResponse>>,
        onError: Consumer<Throwable>
    ) {
        disposable?.dispose()
        disposable = null
        disposable = firmwareGenericUseCase
            .observeData(command)
            .subscribeOn(Schedulers.io())
            .doOnTerminate { Timber.d("executeCommand doOnTerminate") }
            .doOnSubscribe { Timber.d("executeCommand doOnSubscribe") }
            .subscribe(onNext, onError)
        firmwareGenericUseCase.sendData(command)

    }

    /**
     * Reads the controller status first. If isInternalDefault is set, a FinBin action is written
     * before nextCommand; otherwise nextCommand is sent at once.
     */
    protected fun resetDefault(nextCommand: CommandBuilder, onNext: Consumer<Result<WriteResponse>>, onError: Consumer<Throwable>)
    {
        disposable?.dispose()
        disposable = null
        disposable = statusUseCase.observeControllerStatus()
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.succeeded)
                {
                    if ((response as Result.Success).data.isInternalDefault)
                        writeFinBin(nextCommand, onNext, onError)
                    // reset is done
                    else                    executeCommand(nextCommand, onNext, onError)
                }
                else showError()

            }, ::showErrorWithLog)
        statusUseCase.readControllerStatus()


    }

    /**
     * The success check comes before the Progress check, so a reply that counts as succeeded moves
     * on to command even if it is a Progress. A Progress reply only moves the progress bar, and
     * any other reply is an error.
     */
    protected fun processResponse(
        response: Result<WriteResponse>,
        command: CommandBuilder,
        onNext: Consumer<Result<WriteResponse>>,
        onError: Consumer<Throwable>
    ) {
        if (response.succeeded) {
            executeCommand(command, onNext, onError)
        } else if (response is Result.Progress)
            increaseProgression()
        else
            showError()
    }

    /**
     * Action code 0 is sent, and nextCommand follows only if the reply succeeds.
     */
    protected fun writeFinBin(nextCommand: CommandBuilder, onNext: Consumer<Result<WriteResponse>>, onError: Consumer<Throwable>) {
        val command = WriteActionFinBinCommand(0)
        disposable?.dispose()
        disposable = null
        disposable = firmwareGenericUseCase
            .observeData(command)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.succeeded)
                    executeCommand(nextCommand, onNext, onError)

                else showError()
            }, ::showErrorWithLog)

        firmwareGenericUseCase.sendData(command)

    }

    override fun stopProgram(deviceType: DeviceType) {

        // Sends STOP and, on success, joins the same readIdentity path that readControllerState
        // takes for a controller that is not running.
        state.onNext(WriteFirmwareState.StoppingController)
        disposable?.dispose()
        disposable = runStopUseCase
            .observeWriteRunStopCommand()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ response ->
                if (response.succeeded) {
                    readIdentity(firmware!!, deviceType)
                } else {
                    showError()
                }
            }, ::showErrorWithLog)
        runStopUseCase.writeRunStopCommand(RunStopStatus.STOP)
    }

     /**
      * Blocks whatever thread calls it, which on the main thread would freeze the UI for the whole
      * pause.
      */
     protected fun sleep(time: Long = TIME_WAIT){
            Thread.sleep(time)
     }

    protected fun endWritingFirmware() {
        state.onNext(WriteFirmwareState.FinishWritingFirmware)
    }

    override fun modifyTabConf() {
        // Starts the erase chain with the first queued command.
        erasePart(listErase.removeAt(0))
    }

    fun erasePart(command: CommandBuilder) {
        disposable?.dispose()

        // Observe the response
        disposable = firmwareGenericUseCase
            .observeData(command)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.succeeded) {
                    // Each erase that succeeds while more remain ticks the progress once, so with
                    // three commands queued there are two ticks before writeFirmware().
                    if (listErase.size > 0) {
                        increaseProgression()
                        erasePart(listErase.removeAt(0))
                    } else {
                        writeFirmware()
                    }
                } else {
                    showError()
                }
            }, ::showErrorWithLog)

        firmwareGenericUseCase.sendData(command)
    }

    /**
     * A ready onError consumer that subclasses can pass to executeCommand and the related step
     * methods.
     */
    protected val error = Consumer<Throwable> { showErrorWithLog(it) }

}
