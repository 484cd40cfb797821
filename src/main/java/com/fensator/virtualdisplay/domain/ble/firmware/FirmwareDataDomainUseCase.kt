/*
 * Runs a controller firmware update as a chain of asynchronous command callbacks. readIdentity
 * reads the identity table and rejects a file whose code8 doesn't match the device. It then parses
 * the binary, builds the erase list, adds the job's progress units to sizeTotal and reports
 * version compatibility. writeFirmware starts the chain: each Consumer field handles one response
 * and hands the next command and the next Consumer to resetDefault, processResponse or
 * resetDefaultCf, so the steps run in the order they link. Local devices stop after the BASE
 * bootloader and firmware; others continue through transparent mode to write the CF bootloader and
 * firmware, using identityTable, isLocal and firmwareDataList set by readIdentity.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.firmware.WriteEnterTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteExitTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteUnknownCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.WriteActionFinBinCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.bootloader.WriteBaseBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.bootloader.WriteEnterBaseBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.firmware.WriteBaseFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.firmware.WriteEnterBaseFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.WriteActionTransparentFinBinCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.WriteEnterTransparentModeCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.bootloader.WriteCfBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.bootloader.WriteEnterCfBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.firmware.WriteCfFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseConfigAreaCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseInitAreaCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseMetierZoneCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseParamCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteErasePasswordProtectionCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseProgramCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseProgramPartStoredCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSerialFlashCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSlotCommand
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.firmware.Firmware
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareDataList
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareType
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import com.fensator.virtualdisplay.utils.version.Version

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Keeps readIdentityUseCase as its own property and passes the other dependencies to
 * CommonFirmwareDataUseCase, whose statusUseCase, firmwareGenericUseCase, state and disposable
 * members are used below.
 */
class FirmwareDataDomainUseCase(
    private val readIdentityUseCase: ReadIdentityUseCaseInterface,
    firmwareGenericUseCase: BaseUseCaseWithCommandInterface<WriteResponse>,
    statusUseCase: ReadControllerStatusUseCaseInterface,
    runStopUseCase: RunStopUseCase,
    firmwareFileUseCase: FirmwareFileUseCase
) : CommonFirmwareDataUseCase(firmwareGenericUseCase, statusUseCase, runStopUseCase, firmwareFileUseCase) {

    /**
     * Emits CheckCompatibility first, then emits exactly one outcome per successful identity read:
     * InvalidCompatibility, an error, or ShowCompatibilityState. A failed Result or a stream error
     * goes to the error paths instead.
     */
    override fun readIdentity(firmware: Firmware, deviceType: DeviceType) {
        state.onNext(WriteFirmwareState.CheckCompatibility)

        // Read identity table
        disposable?.dispose()
        // Disposing the previous subscription keeps only one live subscription on the shared
        // disposable field, so an earlier step's late result can't act on this check.
        disposable = readIdentityUseCase.observeIdentity(deviceType)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe({ resultIdentityTable ->
                if (resultIdentityTable.succeeded) {
                    identityTable = (resultIdentityTable as Result.Success).data
                    // A code8 mismatch between the device and the file ends the check with
                    // InvalidCompatibility, so nothing is parsed and sizeTotal is not added to.
                    if (!Version(identityTable!!.code8).isCode8Equal(firmware.code8)) {
                        state.onNext(WriteFirmwareState.InvalidCompatibility)
                    } else {
                        isLocal = FensatorDeviceUtils.isLocal(identityTable!!.code8)
                        val isMevo = FensatorDeviceUtils.isMevo(identityTable!!.code8)

                        // Parse firmware file
                        try {
                            // Parsing depends on isLocal. Any exception shows an error and returns
                            // from the subscribe lambda, so no erase list, size or compatibility
                            // state is produced.
                            firmwareDataList = FirmwareDataList.parse(firmware.binary, isLocal)
                        } catch (e: Exception) {
                            showError()
                            return@subscribe
                        }

                        listErase = getEraseList(isLocal, isMevo)

                        // The erase commands, the single steps (+1 each) and the chunk counts of
                        // each payload all add to sizeTotal. For example, a local device whose 8
                        // erase entries report 1 command each, with a 10-command BASE bootloader
                        // and a 50-command BASE firmware, adds 8+1+1+10+1+1+50+1 = 73.
                        sizeTotal += listErase.sumBy { it.numberOfCommand() }

                        sizeTotal += 1
                        sizeTotal += 1

                        // A part missing from the parsed file counts as 0 here. The write chain
                        // instead shows an error when it reaches that part.
                        sizeTotal += firmwareDataList?.firmwareDataList?.get(FirmwareType.BOOTLOADER_BASE)?.data?.let {
                            WriteBaseBootloaderCommand(it).numberOfCommand()
                        } ?: 0

                        sizeTotal += 1

                        sizeTotal += 1

                        sizeTotal += firmwareDataList?.firmwareDataList?.get(FirmwareType.FIRMWARE_BASE)?.data?.let {
                            WriteBaseFirmwareCommand(it).numberOfCommand()
                        } ?: 0

                        sizeTotal += 1

                        // Only non-local devices add the two extra single steps and the CF
                        // bootloader and CF firmware chunk counts, matching the extra branch of
                        // the write chain.
                        if (!isLocal) {
                            sizeTotal += 1
                            sizeTotal += 1

                            sizeTotal += firmwareDataList?.firmwareDataList?.get(FirmwareType.BOOTLOADER_DAUGHTER)?.data?.let {
                                WriteCfBootloaderCommand(it).numberOfCommand()
                            } ?: 0

                            sizeTotal += firmwareDataList?.firmwareDataList?.get(FirmwareType.FIRMWARE_DAUGHTER)
                                ?.data?.let {
                                    WriteCfFirmwareCommand(it).numberOfCommand()
                                } ?: 0
                        }

                        // This local val shadows the state subject, which is why the next line
                        // must use this.state to emit.
                        val state = compareFirmwareVersion(
                            identityTable!!.firmwareVersion,
                            firmware.baseFirmwareAsString,
                            identityTable!!.daughterFirmwareVersion,
                            firmware.cfFirmwareAsString,
                            isLocal
                        )
                        this.state.onNext(WriteFirmwareState.ShowCompatibilityState(state))
                    }
                } else {
                    showError()
                }
            }, { e ->
                showErrorWithLog(e)
            })
        // The read is triggered only after the subscription above is set up, so the subscriber is
        // in place when the identity result arrives.
        readIdentityUseCase.readIdentity()
    }

    /**
     * Returns 8 erase commands for a local device and 11 otherwise. The last three are an erase of
     * the stored program part, wrapped between entering and exiting transparent mode.
     */
    private fun getEraseList(isLocal: Boolean, isMevo: Boolean): MutableList<CommandBuilder> {
        val eraseList = mutableListOf<CommandBuilder>()
        eraseList.add(WriteEraseConfigAreaCommand())
        eraseList.add(WriteErasePasswordProtectionCommand())
        eraseList.add(WriteEraseProgramCommand())
        eraseList.add(WriteEraseInitAreaCommand())
        eraseList.add(WriteEraseParamCommand())
        eraseList.add(WriteEraseSlotCommand())
        // The metier-zone erase is parameterised with MEVO only when the device code8 is a Mevo
        // one; every other device gets UNKNOWN.
        eraseList.add(WriteEraseMetierZoneCommand(if (isMevo) DeviceType.MEVO else DeviceType.UNKNOWN))
        eraseList.add(WriteEraseSerialFlashCommand())
        if (!isLocal) {
            eraseList.add(WriteEnterTransparentModeEraseCommand())
            eraseList.add(WriteEraseProgramPartStoredCommand())
            eraseList.add(WriteExitTransparentModeEraseCommand(true))
        }
        return eraseList
    }

    /**
     * Chooses the bootloader format from the device firmware version read in readIdentity. For
     * example, "1.3.18" gives 0x01 and "1.3.19" gives 0x02.
     */
    override fun writeFirmware() {
        // Enter bootloader BASE
        val bootloaderFormat: Byte = if (Version(identityTable?.firmwareVersion).isLowerOrEqualTo("1.3.18")) {
            0x01.toByte() // Ancien format pour 1.3.18 et infèrieur
        } else {
            0x02.toByte() // Nouveau format au-delà de 1.3.18
        }
        resetDefault(WriteEnterBaseBootloaderCommand(bootloaderFormat), onEnterBaseBootloaderWritten, error)
    }

    /**
     * These Consumer fields refer to ones declared further down. That works because each reference
     * is read only when its lambda runs, after construction.
     */
    private val onEnterBaseBootloaderWritten: Consumer<Result<WriteResponse>> = Consumer {
        val data = firmwareDataList?.firmwareDataList?.get(FirmwareType.BOOTLOADER_BASE)
        // A file without a BASE bootloader part stops the chain here with an error, and no further
        // command is sent.
        if (data == null) {
            showError()
        } else {
            // write bootloader BASE
            sleep()
            increaseProgression()
            processResponse(
                it,
                WriteBaseBootloaderCommand(data.data),
                onBaseBootloaderWritten,
                error
            )
        }
    }

    /**
     * Fires once the BASE bootloader payload is done and sends the end-of-binary action with
     * argument 0x00.
     */
    private val onBaseBootloaderWritten: Consumer<Result<WriteResponse>> = Consumer {
        Timber.d("onBaseBootloaderWritten")

        // exit
        processResponse(it, WriteActionFinBinCommand(0x00), onExitBaseBootloaderWritten, error)
    }

    /**
     * After leaving the bootloader, the firmware-entry command goes through resetDefault like the
     * bootloader entry did, rather than processResponse.
     */
    private val onExitBaseBootloaderWritten: Consumer<Result<WriteResponse>> = Consumer {
        // enter firmware BASE
        increaseProgression()
        resetDefault(WriteEnterBaseFirmwareCommand(), onEnterBaseFirmwareWritten, error)
    }

    private val onEnterBaseFirmwareWritten: Consumer<Result<WriteResponse>> = Consumer {
        val data = firmwareDataList?.firmwareDataList?.get(FirmwareType.FIRMWARE_BASE)
        if (data == null) {
            showError()
        } else {
            // write firmware BASE
            sleep()
            increaseProgression()
            processResponse(
                it,
                WriteBaseFirmwareCommand(data.data),
                onBaseFirmwareWritten,
                error
            )
        }
    }

    private val onBaseFirmwareWritten: Consumer<Result<WriteResponse>> = Consumer {
        // exit
        processResponse(
            it,
            WriteActionFinBinCommand(0x00),
            onExitBaseFirmwareWritten,
            error
        )
    }

    /**
     * For a local device this is the last step: success finishes the write, a Progress result only
     * advances progress, and anything else is an error. Non-local devices ignore that distinction
     * here and pass the result on.
     */
    private val onExitBaseFirmwareWritten: Consumer<Result<WriteResponse>> = Consumer {
        if (isLocal) {
            if (it.succeeded) {
                // write finish
                state.onNext(WriteFirmwareState.FinishWritingFirmware)
            } else if (it is Result.Progress) {
                increaseProgression()
            } else {
                showError()
            }
        } else {
            // wait, then write unknown command before entering transparent mode
            sleep(TIME_REBOOT)
            // Non-local devices wait TIME_REBOOT before the unknown command, so the base has time
            // to restart on the new firmware before the transparent-mode sequence begins.
            increaseProgression()
            processResponse(
                it,
                WriteUnknownCommand(),
                onWriteUnknownCommandWritten1,
                error
            )
        }
    }

    /**
     * Handles the unknown command's response and asks for transparent mode, so that the following
     * CF commands are sent through the base.
     */
    private val onWriteUnknownCommandWritten1: Consumer<Result<WriteResponse>> = Consumer {
        // enter transparent mode
        increaseProgression()
        processResponse(
            it,
            WriteEnterTransparentModeCommand(),
            onEnterTransparentModeWritten,
            error
        )
    }

    private val onEnterTransparentModeWritten: Consumer<Result<WriteResponse>> = Consumer {
        // enter bootloader CF
        increaseProgression()
        resetDefault(WriteEnterCfBootloaderCommand(), onEnterCfBootloaderWritten, error)
    }

    /**
     * Runs after the CF bootloader entry. The CF bootloader payload's result goes to
     * onWriteUnknownCommandWritten2, not straight to onCfBootloaderWritten.
     */
    private val onEnterCfBootloaderWritten: Consumer<Result<WriteResponse>> = Consumer {
        val data = firmwareDataList?.firmwareDataList?.get(FirmwareType.BOOTLOADER_DAUGHTER)
        if (data == null) {
            showError()
        } else {
            // write bootloader CF
            sleep()
            increaseProgression()
            processResponse(
                it,
                WriteCfBootloaderCommand(data.data),
                onWriteUnknownCommandWritten2,
                error
            )
        }
    }

    /**
     * Sends a second unknown command after the CF bootloader payload; onCfBootloaderWritten
     * receives that command's result.
     */
    private val onWriteUnknownCommandWritten2: Consumer<Result<WriteResponse>> = Consumer {
        // exit
        processResponse(
            it,
            WriteUnknownCommand(),
            onCfBootloaderWritten,
            error
        )
    }

    /**
     * Only a success moves on to the CF firmware, while Progress results just advance progress. A
     * file without a CF firmware part stops with an error.
     */
    private val onCfBootloaderWritten: Consumer<Result<WriteResponse>> = Consumer {
        if (it.succeeded) {
            // enter firmware CF
            val data = firmwareDataList?.firmwareDataList?.get(FirmwareType.FIRMWARE_DAUGHTER)
            if (data == null) {
                showError()
            } else {
                // write firmware CF
                increaseProgression()
                // Unlike the BASE steps, the CF firmware goes through resetDefaultCf, which checks
                // the controller status before sending.
                resetDefaultCf(WriteCfFirmwareCommand(data.data), onCfFirmwareWritten, error)
            }
        } else if (it is Result.Progress) {
            increaseProgression()
        } else {
            showError()
        }
    }

    private val onCfFirmwareWritten: Consumer<Result<WriteResponse>> = Consumer {
        // exit
        processResponse(
            it,
            WriteActionTransparentFinBinCommand(),
            onExitCFFirmwareWritten,
            error
        )
    }

    /**
     * Final step for non-local devices: success ends the write through endWritingFirmware,
     * Progress advances progress, and anything else is an error.
     */
    private val onExitCFFirmwareWritten: Consumer<Result<WriteResponse>> = Consumer {
        if (it.succeeded) {
            endWritingFirmware()
        } else if (it is Result.Progress) {
            increaseProgression()
        } else {
            showError()
        }
    }

    /**
     * Reads the controller status and picks how to send nextCommand, subscribing on the io
     * scheduler. Stream errors go to showErrorWithLog rather than onError, which is only passed on
     * to the command.
     */
    private fun resetDefaultCf(
        nextCommand: CommandBuilder,
        onNext: Consumer<Result<WriteResponse>>,
        onError: Consumer<Throwable>
    ) {
        disposable?.dispose()
        disposable = statusUseCase.observeControllerStatus()
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.succeeded) {
                    // When the status reports an internal default, a transparent end-of-binary
                    // action is sent first and nextCommand follows only if it succeeds; otherwise
                    // nextCommand is sent at once.
                    if ((it as Result.Success).data.isInternalDefault) {
                        writeTransparentFinBin(nextCommand, onNext, onError)
                    } else {
                        executeCommand(nextCommand, onNext, onError)
                    }
                } else {
                    showError()
                }
            }, { e ->
                showErrorWithLog(e)
            })
        // The status read is triggered after subscribing, so the subscriber is in place when the
        // status result arrives.
        statusUseCase.readControllerStatus()
    }

    /**
     * Sends a transparent end-of-binary action and, on success, sends nextCommand with the given
     * callbacks. It replaces the shared disposable, ending the status subscription that called it.
     */
    private fun writeTransparentFinBin(
        nextCommand: CommandBuilder,
        onNext: Consumer<Result<WriteResponse>>,
        onError: Consumer<Throwable>
    ) {
        val transparentFinBin = WriteActionTransparentFinBinCommand()
        disposable?.dispose()
        disposable = firmwareGenericUseCase.observeData(transparentFinBin)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Any non-success result here, a Progress result included, shows an error and
                // nextCommand is never sent.
                if (it.succeeded) {
                    executeCommand(nextCommand, onNext, onError)
                } else {
                    showError()
                }
            }, { e ->
                showErrorWithLog(e)
            })
        firmwareGenericUseCase.sendData(transparentFinBin)
    }
}
