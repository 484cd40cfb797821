/*
 * Reads a datalog from a controller over BLE as a chain of steps: the DC62 datalog file, then the
 * PDatalogUtil size record, then the log data in packets, then the CF zone labels. Each step
 * disposes the previous subscription and starts the next only on a successful result. Results are
 * pushed into subjects inherited from ReadDatalogBleUseCase. observeDataForWritingFile zips those
 * subjects with the controller name and target folder, writes three datalog files, and then calls
 * deleteDatalog. A shared progression counter advances on packet progress and after each file
 * write, against a total fixed in readPDatalogUtil.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import androidx.documentfile.provider.DocumentFile

import com.fensator.virtualdisplay.domain.WriteDatalogFile
import com.fensator.virtualdisplay.domain.WriteDatalogFileInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCaseInterface
import com.fensator.virtualdisplay.domain.command.ReadCommand
import com.fensator.virtualdisplay.domain.command.ReadLDatalogCommand
import com.fensator.virtualdisplay.domain.command.ReadLabelCFCommand
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.domain.model.PDatalogUtil
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded

import io.reactivex.Observable

import java.util.Date

import timber.log.Timber

/**
 * The four read use cases and the file writer drive the steps here, while runStopUseCase and
 * clearDatalogUseCase are only passed to the base class.
 */
class ReadNotLocalDatalogBleUseCase(
    private val readMajConfProtoCFUseCase: BaseUseCaseInterface<DC62DatalogFile>,
    private val readPDatalogUtilUseCase: BaseUseCaseInterface<PDatalogUtil>,
    private val readLDatalogUseCase: BaseUseCaseWithCommandInterface<LogDatalogs>,
    private val readLabelCFUseCase: ReadLabelCFUseCaseInterface,
    private val writeDatalogFile: WriteDatalogFileInterface,
    runStopUseCase: RunStopUseCase,
    clearDatalogUseCase: ClearDatalogUseCase,
) : ReadDatalogBleUseCase(runStopUseCase, clearDatalogUseCase), ReadDatalogBleUseCaseInterface {

    companion object {
        // progress steps added by writing the three datalog files
        private const val NUMBER_OF_EXTRA_PROGRESS = 3
        /**
         * Added to the progress total in readPDatalogUtil, together with the packet count and
         * NUMBER_OF_EXTRA_PROGRESS.
         */
        private const val NUMBER_OF_REQUEST_TO_SEND = 2
    }

    /**
     * On success the file is published to dC62DatalogFileSubject, which observeDataForWritingFile
     * later zips, and is also handed to processDC62DatalogFile; any other result is reported as an
     * error tagged with this method's name.
     */
    override fun readDC62DatalogFile(support32Bits: Boolean, deviceType: DeviceType) {
        state.onNext(ReadDatalogState.ReadingDatalog)
        // All steps share this one disposable, so starting a step cancels whichever step was still
        // subscribed.
        disposable?.dispose()
        disposable = readMajConfProtoCFUseCase.observeData(support32Bits)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded && it is Result.Success) {
                        dC62DatalogFileSubject.onNext(it.data)
                        processDC62DatalogFile(it.data)
                    } else {
                        setErrorReadingDatalog("readDC62DatalogFile")
                    }
                }, {
                    errorFunction.invoke(it)
                }
            )
        // The request is issued only after the subscription exists, so the response reaches the
        // subscriber set up above.
        readMajConfProtoCFUseCase.readData(support32Bits)
    }

    override fun readPDatalogUtil(dC62DatalogFile: DC62DatalogFile) {
        disposable?.dispose()
        disposable = readPDatalogUtilUseCase.observeData()
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded && it is Result.Success) {
                        // A size of 4 or less counts as no datalog, so a size of exactly 4 stops
                        // here and no log read is sent.
                        if (it.data.sizeToRead <= 4) {
                            // no datalog available
                            setNoDatalogAvailable()
                        } else {
                            currentProgression = 0
                            // The total uses integer division, so a partial packet adds no step;
                            // for example, if sizeToReadWith2048 is ten times PACKET_SIZE, the
                            // total is 2 + 10 + 3 = 15.
                            state.onNext(ReadDatalogState.StartReading(NUMBER_OF_REQUEST_TO_SEND + (it.data.sizeToReadWith2048 / ReadCommand.PACKET_SIZE) + NUMBER_OF_EXTRA_PROGRESS))
                            readLDatalog(it.data.sizeToReadWith2048, dC62DatalogFile)
                        }
                    } else {
                        setErrorReadingDatalog("readPDatalogUtil")
                    }
                }, {
                    errorFunction.invoke(it)
                }
            )
        readPDatalogUtilUseCase.readData()
    }

    private fun readLDatalog(byteToRead: Int, dC62DatalogFile: DC62DatalogFile) {
        val readLDatalogCommand = ReadLDatalogCommand(byteToRead)
        disposable?.dispose()
        disposable = readLDatalogUseCase.observeData(readLDatalogCommand, dC62DatalogFile)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    // Success publishes the logs and moves on to the label read, while each
                    // Progress result only advances the counter; every other result ends the chain
                    // with an error.
                    if (it.succeeded && it is Result.Success) {
                        logDatalogsSubject.onNext(it.data)
                        readLabelCF()
                    } else if (it is Result.Progress) {
                        increaseProgression()
                    } else {
                        setErrorReadingDatalog("readLDatalog")
                    }

                }, {
                    errorFunction.invoke(it)
                }
            )
        readLDatalogUseCase.sendData(readLDatalogCommand)
    }

    /**
     * This is the last read step, and its success fills dC62ZoneLabelSubject, the first input of
     * the zip in observeDataForWritingFile.
     */
    private fun readLabelCF() {
        val readLabelCFCommand = ReadLabelCFCommand()
        disposable?.dispose()
        disposable = readLabelCFUseCase.observeForLabelCF(readLabelCFCommand)
            .doOnSubscribe { Timber.d("Subscribed") }
            .subscribe(
                {
                    if (it.succeeded && it is Result.Success) {
                        dC62ZoneLabelSubject.onNext(it.data)
                    } else if (it is Result.Progress) {
                        increaseProgression()
                    } else {
                        setErrorReadingDatalog("readLabelCF")
                    }
                }, {
                    errorFunction.invoke(it)
                }
            )
        readLabelCFUseCase.readLabelCF()
    }

    /**
     * Observable.zip emits only once every one of the five subjects has emitted, and it pairs
     * their emissions in order. The casts below rely on the list order, so reordering the list
     * breaks them.
     */
    override fun observeDataForWritingFile() {
        disposableWritingFile?.dispose()
        disposableWritingFile = Observable.zip(
            (listOf(
                dC62ZoneLabelSubject,
                dC62DatalogFileSubject,
                logDatalogsSubject,
                controllerNameSubject,
                pathSubject
            )) as List<Observable<*>>
        ) { labels ->
            val zoneLabel = labels[0] as DC62ZoneLabel
            val datalogFile = labels[1] as DC62DatalogFile
            val logDatalogs = labels[2] as LogDatalogs
            // The first part of the Pair is the device type and the second is the controller name,
            // which is why the writer arguments below take second before first.
            val controllerName = labels[3] as Pair<DeviceType, String>
            val uri = labels[4] as DocumentFile
            // same timestamp for the three files
            val currentTimeStamp = Date()
            // The progression reported here is the count reached before the three writes, which
            // then add the last three steps.
            state.onNext(ReadDatalogState.WritingDatalogToFile(currentProgression))
            // write in the file
            writeDatalogFile.writeDatalog(uri,
                zoneLabel,
                logDatalogs,
                datalogFile,
                controllerName.second,
                controllerName.first,
                currentTimeStamp,
                WriteDatalogFile.DatalogType.TYPE_1_8
            )
            // Each of the three writes is followed by one increase, which matches
            // NUMBER_OF_EXTRA_PROGRESS.
            increaseProgression()
            writeDatalogFile.writeDatalog(uri,
                zoneLabel,
                logDatalogs,
                datalogFile,
                controllerName.second,
                controllerName.first,
                currentTimeStamp,
                WriteDatalogFile.DatalogType.TYPE_9_16
            )
            increaseProgression()
            writeDatalogFile.writeDatalog(uri,
                zoneLabel,
                logDatalogs,
                datalogFile,
                controllerName.second,
                controllerName.first,
                currentTimeStamp,
                WriteDatalogFile.DatalogType.TYPE_17_24
            )
            increaseProgression()
            // The zip emits this state object, but the subscriber ignores it and calls
            // deleteDatalog(false) directly.
            ReadDatalogState.DeletingDatalogController
        }.subscribe(
            {
                Timber.d("deleteDatalog")
                deleteDatalog(false)
            }, {
                errorFunction.invoke(it)
            }
        )
    }


    /**
     * Returns a fixed count of 12 rather than one derived from the steps in this class.
     */
    override fun getNumberOfCommand(): Int {
        return 12
    }
}
