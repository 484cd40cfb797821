/*
 * Drives a firmware update for a SLIM controller over BLE as a chain of callbacks. readIdentity
 * checks the device's code8 against the file, parses the binary, prepares the erase list and the
 * progress total, then publishes a compatibility state. writeFirmware relies on the sections
 * parsed there, so it must come after it. Writing runs in two stages, base firmware then EFR, each
 * ending with a deliberate disconnect, a timed reconnect and a connection command, and the step
 * field tells the LiveData observers set up in init which stage a reconnection belongs to.
 * modifyTabConf erases, reads back, patches and rewrites the table, then starts the erase chain
 * from the prepared list.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import com.fensator.virtualdisplay.domain.ble.ReadCommandRawDataUseCase
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.ReadTabConfCommand
import com.fensator.virtualdisplay.domain.command.WriteConnectionCommand
import com.fensator.virtualdisplay.domain.command.WriteEndFwEFRCommand
import com.fensator.virtualdisplay.domain.command.WriteFwEFRCommand
import com.fensator.virtualdisplay.domain.command.WriteStartFwEFRCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteTabConfCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.WriteActionFinBinCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.bootloader.WriteBaseBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.bootloader.WriteEnterBaseBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.firmware.WriteBaseFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseInitAreaCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseMetierZoneCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseParamCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseProgramCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSlotCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseTabConfCommand
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.firmware.Firmware
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareDataList
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareType
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import com.fensator.virtualdisplay.utils.version.Version
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * SLIM variant of CommonFirmwareDataUseCase: it fills the inherited firmwareDataList, listErase,
 * sizeTotal and disposable, and adds the disconnect and reconnect handling between the two write
 * stages.
 */
class SlimFirmwareDataDomainUseCase(
    private val readIdentityUseCase: ReadIdentityUseCaseInterface,
    firmwareGenericUseCase: BaseUseCaseWithCommandInterface<WriteResponse>,
    statusUseCase: ReadControllerStatusUseCaseInterface,
    runStopUseCase: RunStopUseCase,
    firmwareFileUseCase: FirmwareFileUseCase,
    private val readCommandRawDataUseCase: ReadCommandRawDataUseCase,
    private val deviceMacAddress: String,
    private val disconnectActionUseCase: DisconnectActionUseCase,
    observeConnectionUseCase: ObserveConnectResultUseCase,
    private val connectActionUseCase: ConnectActionUseCase,
    ) : CommonFirmwareDataUseCase(firmwareGenericUseCase, statusUseCase, runStopUseCase, firmwareFileUseCase) {

    /**
     * Stage marker read by both the disconnect and the connection observers; it must be set before
     * disconnectActionUseCase is invoked, otherwise the disconnect result and the next connection
     * fall into the else branches and no reconnect or next stage follows.
     */
    private var step : StepDisconnect = StepDisconnect.DEFAULT
    /**
     * MediatorLiveData only listens to its sources while it has an active observer, so the
     * reconnect and stage logic in init run only while something observes this.
     */
    val mediatorConnectionLiveData = MediatorLiveData<Event<DeviceState>>()
    private val connectState = MutableLiveData<Result<Unit>>()
    /**
     * Given to disconnectActionUseCase as its result holder; each value set on it schedules the
     * delayed reconnect that step selects.
     */
    private val disconnectState = MutableLiveData<Result<Unit>>()

    init {

        step = StepDisconnect.DEFAULT

        // Any value pushed into connectState, success or failure, becomes an InProgressConnected
        // event.
        mediatorConnectionLiveData.addSource(connectState) {
            mediatorConnectionLiveData.postValue(Event(DeviceState.InProgressConnected))
        }
        // After a disconnection, wait for the device to reboot before reconnecting
        mediatorConnectionLiveData.addSource(disconnectState){
            when (step) {
                StepDisconnect.BASE_WRITTEN
                -> {
                    Timber.d("base written")
                    // After the base stage the reconnect runs 20000 ms later on the main thread,
                    // while the EFR branch below waits 30000 ms; each value posted to
                    // disconnectState schedules its own reconnect.
                    Handler(Looper.getMainLooper()).postDelayed({
                        connectActionUseCase.invoke(deviceMacAddress)
                    }, 20000)
                }
                StepDisconnect.EFR_WRITTEN -> {
                    Timber.d("EFR_WRITTEN")
                    Handler(Looper.getMainLooper()).postDelayed({
                        connectActionUseCase.invoke(deviceMacAddress)
                    }, 30000)
                }
                else -> {}
            }
        }

        // Connection results drive the second half of each stage: CONNECTED is acted on only when
        // step is BASE_WRITTEN or EFR_WRITTEN, while DISCONNECTED or a failed result calls
        // showError whatever the step.
        mediatorConnectionLiveData.addSource(observeConnectionUseCase.observe()){
            if (it.succeeded) {
                when ((it as Result.Success).data) {
                    RxBleConnection.RxBleConnectionState.CONNECTED -> {
                        when (step) {
                            StepDisconnect.BASE_WRITTEN -> {
                                increaseProgression()
                                sleep(3000)
                                // After the base reboot the connection command is sent first; on
                                // success resetDefault gets WriteStartFwEFRCommand with writeFwEFR
                                // as its continuation, which starts the EFR chain.
                                executeCommand(
                                    WriteConnectionCommand(),
                                    {
                                        resetDefault(WriteStartFwEFRCommand(),writeFwEFR, error)

                                    },
                                    {
                                        showError()
                                    }
                                )
                            }
                            StepDisconnect.EFR_WRITTEN -> {
                                increaseProgression()
                                sleep(3000)
                                executeCommand(
                                        WriteConnectionCommand(),
                                        {
                                            // BypassDisconnection, on since writeFirmware, is
                                            // switched off only here, just before
                                            // endWritingFirmware closes the update.
                                            state.onNext(WriteFirmwareState.BypassDisconnection(false))
                                            endWritingFirmware()
                                        },
                                        {
                                            showError()
                                        }
                                )
                            }
                            else -> {}
                        }
                    }
                    RxBleConnection.RxBleConnectionState.DISCONNECTED -> {
                        Timber.d("KM - RxBleConnection.RxBleConnectionState.DISCONNECTED")
                        showError()
                    }
                    else -> {}
                }
            } else {
                Timber.d("KM - !it.succeeded")
                showError()
            }
        }

    }

    override fun readIdentity(firmware: Firmware, deviceType: DeviceType) {
        state.onNext(WriteFirmwareState.CheckCompatibility)
        // Dropping the earlier subscription keeps a single observer, since disposable is also
        // reused by readTabConf.
        disposable?.dispose()
        disposable = readIdentityUseCase
            .observeIdentity(deviceType)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ result ->
                if (result.succeeded) {
                    identityTable = (result as Result.Success).data
                    val code8 = identityTable!!.code8
                    // A code8 mismatch stops here with InvalidCompatibility; nothing is parsed and
                    // sizeTotal is left unchanged.
                    if (!Version(code8).isCode8Equal(firmware.code8)) {
                        state.onNext(WriteFirmwareState.InvalidCompatibility)
                    } else {
                        // A parse failure reports an error and returns from this subscriber only,
                        // leaving firmwareDataList as it was.
                        val firmwareData: FirmwareDataList?
                        try {
                            firmwareData =
                                FirmwareDataList.parse(firmware.binary, true)
                        } catch (e: Exception) {
                            showError()
                            return@subscribe
                        }
                        this.firmwareDataList = firmwareData
                        // listErase is rebuilt on each successful read, so it holds the five erase
                        // commands again.
                        this.listErase = getEraseList()
                        // sizeTotal is added to rather than reset: if the erase commands report 1,
                        // 1, 1, 1 and 2 commands, this adds 6 + 3 = 9, then the two section counts
                        // below are added.
                        sizeTotal +=
                            listErase.sumBy { it.numberOfCommand() } + 3
                        // A section missing from the parsed list adds nothing here; the write step
                        // that needs FIRMWARE_BASE or BOOTLOADER_BASE reports its absence later
                        // through showError.
                        firmwareDataList?.firmwareDataList?.get(FirmwareType.BOOTLOADER_BASE)
                            ?.data?.let {
                                sizeTotal += WriteBaseBootloaderCommand(
                                    it
                                ).numberOfCommand()
                            }
                        firmwareDataList?.firmwareDataList?.get(FirmwareType.FIRMWARE_BASE)
                            ?.data?.let {
                                sizeTotal += WriteBaseFirmwareCommand(
                                    it
                                ).numberOfCommand()
                            }

                        // Compares the device's base and daughter firmware versions with the
                        // file's, also taking isLocal, and publishes the outcome as
                        // ShowCompatibilityState.
                        val compatibility = compareFirmwareVersion(
                            identityTable!!.firmwareVersion,
                            firmware.baseFirmwareAsString,
                            identityTable!!.daughterFirmwareVersion,
                            firmware.cfFirmwareAsString,
                            isLocal
                        )
                        state.onNext(
                            WriteFirmwareState.ShowCompatibilityState(
                                compatibility
                            )
                        )
                    }
                } else {
                    showError()
                }
            }, { throwable -> showErrorWithLog(throwable) })
        // The read is triggered only after the subscription above exists, so the observer is
        // attached when the request goes out.
        readIdentityUseCase.readIdentity()
    }

    override fun writeFirmware() {
        // Resetting step stops a leftover BASE_WRITTEN or EFR_WRITTEN from an earlier run from
        // reacting to connection events before this run disconnects.
        step = StepDisconnect.DEFAULT

        state.onNext(WriteFirmwareState.BypassDisconnection(true))
        // Stage one: enter the base bootloader, write FIRMWARE_BASE, send
        // WriteActionFinBinCommand(1), then disconnect; each consumer hands the previous response,
        // the next command and the following consumer to processResponse, with error as every
        // link's failure path.
        executeCommand(
                WriteEnterBaseBootloaderCommand(3),
                onEnterBaseFirmwareWritten,
                error
        )
    }

    //region firmware base
    private val onEnterBaseFirmwareWritten: Consumer<Result<WriteResponse>> = Consumer{ result ->
        firmwareDataList?.firmwareDataList?.get(FirmwareType.FIRMWARE_BASE)
                ?.let {
                    // If FIRMWARE_BASE is absent the chain stops with showError and progress is
                    // not increased.
                    increaseProgression()
                    val command = WriteBaseFirmwareCommand(it.data)
                    processResponse(result, command, onBaseFwEnd, error)
                } ?: showError()
    }
    private val onBaseFwEnd: Consumer<Result<WriteResponse>> = Consumer{
        val command = WriteActionFinBinCommand(1)
        processResponse(it, command, disconnect, error)


    }
    private val disconnect: Consumer<Result<WriteResponse>> = Consumer{
        increaseProgression()
        step = StepDisconnect.BASE_WRITTEN
        disconnectActionUseCase.invoke(Unit, disconnectState)


    }
    /**
     * DEFAULT makes both observers ignore disconnect results and connections; the other two values
     * select the reconnect delay and the follow-up after reconnection.
     */
    enum class StepDisconnect{
        DEFAULT,
        BASE_WRITTEN,
        EFR_WRITTEN
    }
    //endregion

    //region firmware EFR
    private val writeFwEFR: Consumer<Result<WriteResponse>> = Consumer{ result ->
        firmwareDataList?.firmwareDataList?.get(FirmwareType.BOOTLOADER_BASE)
                ?.let {
                    increaseProgression()
                    // The EFR stage writes the BOOTLOADER_BASE section, the same section that
                    // readIdentity counts through WriteBaseBootloaderCommand.
                    val command = WriteFwEFRCommand(it.data)
                    processResponse(result,command, endFwEFR, error)
                } ?: showError()
    }
    private val endFwEFR: Consumer<Result<WriteResponse>> = Consumer{
        // On success endFirmwareWrite sets EFR_WRITTEN and disconnects, which leads to the 30000
        // ms reconnect and the final connection command.
        val command = WriteEndFwEFRCommand()
        processResponse(it, command,endFirmwareWrite, error)
    }
    private val endFirmwareWrite: Consumer<Result<WriteResponse>> = Consumer{
        increaseProgression()
        step = StepDisconnect.EFR_WRITTEN
        disconnectActionUseCase.invoke(Unit, disconnectState)
    }
    //endregion

    private val connectionAfterWriteFirmware: Consumer<Result<WriteResponse>> = Consumer{

    }

    //region Erase
    private fun getEraseList(): MutableList<CommandBuilder> {
        // Order matters because writeEditedTabConf takes entries from the front with removeAt(0),
        // so erasing starts with the program area; a new list is built each time since entries are
        // removed from it.
        val list = mutableListOf<CommandBuilder>()
        list.add(WriteEraseProgramCommand())
        list.add(WriteEraseInitAreaCommand())
        list.add(WriteEraseParamCommand())
        list.add(WriteEraseSlotCommand())
        list.add(WriteEraseMetierZoneCommand(DeviceType.SLIM))
        return list
    }
    //endregion

    //region TAB_CONF
    override fun modifyTabConf() {
        // Table update sequence: erase TAB_CONF on the device, read it back, patch fixed bytes and
        // write it, then start erasing; it needs an earlier successful readIdentity, since
        // listErase is filled there.
        executeCommand(
            WriteEraseTabConfCommand(),
            {
                readTabConf()
            },
            {
                showError()
            }
        )
    }

    private fun readTabConf(){
        disposable?.dispose()
        // Replaces whatever subscription disposable held and subscribes before sendCommand, so the
        // raw reply has an observer when it arrives.
        disposable = readCommandRawDataUseCase
                .observeCommand()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { Timber.d("Subscribed") }
                .subscribe({
                    if (it.succeeded) {
                        sleep(1000)
                        editTabConf((it as Result.Success).data)
                    } else {
                        showError()
                    }
                }, { throwable -> showErrorWithLog(throwable) })
        readCommandRawDataUseCase.sendCommand(
            ReadTabConfCommand(DeviceName.SLIM)
        )
    }

    /**
     * Patches the read buffer in place at fixed offsets and writes the whole buffer back; a buffer
     * shorter than 251 bytes throws, and since this runs inside onNext, RxJava passes the
     * exception to the error handler, showErrorWithLog.
     */
    private fun editTabConf(byteArray: ByteArray) {
        //edit TabConf
        byteArray[211] = 0.toByte()
        byteArray[212] = 0.toByte()
        byteArray[213] = 0.toByte()
        byteArray[216] = 1.toByte()
        byteArray[217] = 0.toByte()
        byteArray[218] = 0.toByte()
        byteArray[220] = 2.toByte()
        byteArray[250] = 0.toByte()
        writeEditedTabConf(byteArray)
    }

    private fun writeEditedTabConf(byteArray: ByteArray) {
        executeCommand(
            WriteTabConfCommand(byteArray),
            {
                // removeAt(0) both takes and consumes the first erase command; on an empty
                // listErase it throws IndexOutOfBoundsException.
                erasePart(listErase.removeAt(0))
            },
            {
                showError()
            }
        )
    }

    //endregion
}
