/*
 * Reads a device datalog over BLE as a chain of steps: the identity read, then the tab conf read,
 * then the P datalog base util read (started through readPDatalogUtil), and finally the L datalog
 * base read. Every step disposes the shared `disposable` and subscribes to that step's results
 * before it sends its read, so only one step's subscription is live at a time. Results are pushed
 * into subjects from the base class, and observeDataForWritingFile zips them to write two datalog
 * files and then delete the datalog on the controller. Progress and failures are reported through
 * `state`.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import com.fensator.virtualdisplay.domain.WriteDatalogFile
import com.fensator.virtualdisplay.domain.WriteDatalogFileInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.command.ReadCommand
import com.fensator.virtualdisplay.domain.command.ReadLDatalogBaseCommand
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.domain.model.PDatalogBaseUtil
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import io.reactivex.Observable
import java.util.Date
import timber.log.Timber

class ReadLocalDatalogBleUseCase(
    private val readIdentityUseCase: ReadIdentityUseCaseInterface,
    private val readTabConfUseCase: ReadTabConfUseCaseInterface,
    private val readPDatalogBaseUtilUseCase: BaseUseCaseInterface<PDatalogBaseUtil>,
    private val readLDatalogBaseUseCase: BaseUseCaseWithCommandInterface<LogDatalogs>,
    private val writeDatalogFile: WriteDatalogFileInterface,
    runStopUseCase: RunStopUseCase,
    clearDatalogUseCase: ClearDatalogUseCase
) : ReadDatalogBleUseCase(runStopUseCase, clearDatalogUseCase),  ReadDatalogBleUseCaseInterface {

    companion object {
        /**
         * Matches the two increaseProgression calls in observeDataForWritingFile, one after each
         * file write, so the bar reaches its total only once both files are written.
         */
        private const val NUMBER_OF_EXTRA_PROGRESS = 2
    }

    /**
     * Stays null until an identity read succeeds; readTabConf passes it to observeTabConf, so the
     * identity step must finish first.
     */
    private var identityTable : IdentityTable? = null

    override fun readDC62DatalogFile(support32Bits: Boolean, deviceType: DeviceType) {
        // Emits ReadingDatalog right away, before any BLE response, then starts the chain with the
        // identity read.
        state.onNext(ReadDatalogState.ReadingDatalog)
        readIdentity(deviceType)
    }

    override fun readPDatalogUtil(dC62DatalogFile: DC62DatalogFile) {
        // Drops whichever earlier step was still subscribed, so its late results cannot trigger
        // another step.
        disposable?.dispose()
        disposable = readPDatalogBaseUtilUseCase.observeData()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded) {
                        val data = (it as Result.Success).data
                        // A size of 4 or less ends the read with no datalog, and no L datalog read
                        // is sent.
                        if (data.sizeToReadWithOffset <= 4) {
                            setNoDatalogAvailable()
                        } else {
                            // The total is the packet count, found by integer division, plus the
                            // two file writes. For example, 5 × PACKET_SIZE bytes gives 5 + 2 = 7
                            // steps.
                            state.onNext(
                                ReadDatalogState.StartReading(
                                    data.sizeToReadWith2048 / ReadCommand.PACKET_SIZE + NUMBER_OF_EXTRA_PROGRESS
                                )
                            )
                            // Requests the 2048-based size, not sizeToReadWithOffset, which is
                            // only used for the empty check.
                            readLDatalogBase(data.sizeToReadWith2048, dC62DatalogFile)
                        }
                    } else {
                        setErrorReadingDatalog()
                    }
                },
                errorFunction
            )
        readPDatalogBaseUtilUseCase.readData()
    }

    private fun readIdentity(deviceType: DeviceType) {
        disposable?.dispose()
        disposable = readIdentityUseCase.observeIdentity(deviceType)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded) {
                        // The success result is cast, not checked with `is`, so `succeeded` must
                        // only hold for Result.Success.
                        identityTable = (it as Result.Success).data
                        readTabConf(deviceType)
                    } else {
                        setErrorReadingDatalog()
                    }
                },
                errorFunction
            )
        readIdentityUseCase.readIdentity()
    }

    private fun readTabConf(deviceType: DeviceType) {
        disposable?.dispose()
        disposable = readTabConfUseCase.observeTabConf(deviceType, identityTable)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded) {
                        val data = (it as Result.Success).data
                        // A successful tab conf without a datalog file still counts as a read
                        // error.
                        if (data.dC62DatalogFile != null) {
                            // Pushing the file into the subject first gives the writing zip its
                            // datalog file value before processing continues.
                            dC62DatalogFileSubject.onNext(data.dC62DatalogFile!!)
                            processDC62DatalogFile(data.dC62DatalogFile!!)
                        } else {
                            setErrorReadingDatalog()
                        }
                    } else {
                        setErrorReadingDatalog()
                    }
                },
                errorFunction
            )
        readTabConfUseCase.readTabConf(deviceType)
    }

    private fun readLDatalogBase(byteToRead: Int, dC62DatalogFile: DC62DatalogFile) {
        val command = ReadLDatalogBaseCommand(byteToRead)
        disposable?.dispose()
        disposable = readLDatalogBaseUseCase.observeData(command, dC62DatalogFile)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded) {
                        val data = (it as Result.Success).data
                        logDatalogsSubject.onNext(data)
                        // Local reads always pair the datalogs with DC62ZoneLabel.initForLocal().
                        // This supplies the label that the writing zip waits for.
                        dC62ZoneLabelSubject.onNext(DC62ZoneLabel.initForLocal())
                    } else if(it is Result.Progress) {
                        increaseProgression()
                    } else {
                        setErrorReadingDatalog("readLDatalog")
                    }
                },
                errorFunction
            )
        readLDatalogBaseUseCase.sendData(command)
    }

    override fun observeDataForWritingFile() {
        disposableWritingFile?.dispose()
        // zip fires only once all five subjects have emitted, and it pairs their nth values. A
        // second write needs a new value on every subject.
        disposableWritingFile = Observable.zip(
            dC62ZoneLabelSubject,
            dC62DatalogFileSubject,
            logDatalogsSubject,
            controllerNameSubject,
            pathSubject,
            { label, dC62File, logDatalogs, controllerName, path ->
                val date = Date()
                // controllerName is a pair passed in the order second, then first.
                writeDatalogFile.writeDatalog(
                    path,
                    label,
                    logDatalogs,
                    dC62File,
                    controllerName.second,
                    controllerName.first,
                    date,
                    WriteDatalogFile.DatalogType.TYPE_1_8)
                increaseProgression()
                writeDatalogFile.writeDatalog(
                    path,
                    label,
                    logDatalogs,
                    dC62File,
                    controllerName.second,
                    controllerName.first,
                    date,
                    WriteDatalogFile.DatalogType.TYPE_9_16)
                increaseProgression()
                // This value is ignored by the subscriber. Any emission triggers the delete.
                ReadDatalogState.DeletingDatalogController
            })
            .subscribe(
                {
                    Timber.d("deleteDatalog")
                    // Runs once per zipped batch, only after both writes have returned without
                    // throwing.
                    deleteDatalog(true)
                },
                errorFunction
            )
    }

    override fun getNumberOfCommand() = 12

}
