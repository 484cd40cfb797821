/*
 * Reads a complete program from a connected controller, one step at a time, and saves it to a file
 * in a folder the user picked. readProgram starts a chain of steps: conformity, password
 * protection and attempts, identity, configuration table, then the zone reads. Each step
 * subscribes to one use case's result stream, then triggers the read, and on success starts the
 * next step. All sequential steps share the single disposable field, so starting a step ends the
 * previous one's subscription. The header, the zone list and the file name arrive through three
 * subjects that a zip combines into one file write. Progress and the outcome reach the UI through
 * the state LiveData.
 */
package com.fensator.virtualdisplay.app.program.read

import android.content.ContentResolver
import android.os.Handler
import android.os.Looper
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.ProgramSerializer
import com.fensator.virtualdisplay.domain.WriteFileUseCase
import com.fensator.virtualdisplay.domain.ble.ReadAnnuaireZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadInitUseCase
import com.fensator.virtualdisplay.domain.ble.ReadLabelZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMessageZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMetierZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamCFZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordAttemptUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordProtectedUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramConformityUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadSlotZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadTabConfZoneUseCase
import com.fensator.virtualdisplay.domain.ble.WritePasswordAttemptUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.command.ReadAnnuaireCommand
import com.fensator.virtualdisplay.domain.command.ReadInitCommand
import com.fensator.virtualdisplay.domain.command.ReadLabelCommand
import com.fensator.virtualdisplay.domain.command.ReadMessageCommand
import com.fensator.virtualdisplay.domain.command.ReadMetierCommand
import com.fensator.virtualdisplay.domain.command.ReadParamCFCommand
import com.fensator.virtualdisplay.domain.command.ReadParamCommand
import com.fensator.virtualdisplay.domain.command.ReadProgCommand
import com.fensator.virtualdisplay.domain.command.ReadSlotCommand
import com.fensator.virtualdisplay.domain.command.ReadTabConfCommand
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.PasswordAttempt
import com.fensator.virtualdisplay.domain.model.program.Program
import com.fensator.virtualdisplay.domain.model.program.ProgramHeader
import com.fensator.virtualdisplay.domain.model.program.VirData
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.SpecificDeviceType
import com.fensator.virtualdisplay.utils.getSucceeded
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.OutputStream
import timber.log.Timber

/**
 * deviceType is passed unchanged to the identity and configuration reads and to every 32-byte
 * support check. Everything that depends on the specific controller is derived later, from the
 * identity table.
 */
class ReadProgramViewModel(
    private val readProgramConformityUseCase: ReadProgramConformityUseCase,
    private val readPasswordProtectedUseCase: ReadPasswordProtectedUseCase,
    // Password utils
    private val readPasswordAttemptUseCase: ReadPasswordAttemptUseCase,
    private val readPasswordUseCase: ReadPasswordUseCase,
    private val writePasswordAttemptUseCase: WritePasswordAttemptUseCase,
    private val identityUseCase: ReadIdentityUseCaseInterface,
    private val readTabConfUseCase: ReadTabConfUseCaseInterface,
    private val readInitUseCase: ReadInitUseCase,
    private val readProgramZoneUseCase: ReadProgramZoneUseCase,
    private val readParamZoneUseCase: ReadParamZoneUseCase,
    private val readSlotZoneUseCase: ReadSlotZoneUseCase,
    private val readMetierZoneUseCase: ReadMetierZoneUseCase,
    private val readTabConfZoneUseCase: ReadTabConfZoneUseCase,
    private val readMessageZoneUseCase: ReadMessageZoneUseCase,
    private val readAnnuaireZoneUseCase: ReadAnnuaireZoneUseCase,
    private val readParamCFZoneUseCase: ReadParamCFZoneUseCase,
    private val readLabelZoneUseCase: ReadLabelZoneUseCase,
    private val writeFileUseCase: WriteFileUseCase,
    private val deviceType: DeviceType,
) : ViewModel() {

    /**
     * Written with postValue from stream callbacks, which may run off the main thread. It is set
     * directly only once, inside a Handler post on the main looper.
     */
    private val mutableState = MutableLiveData<ProgramReadState>()
    val state: LiveData<ProgramReadState> get() = mutableState

    /**
     * Subscription of the step currently running. Each step disposes it before replacing it, so
     * only one step's result stream is listened to at a time.
     */
    private var disposable: Disposable? = null
    /**
     * Kept apart from disposable so the step-by-step disposals never cancel the zip that writes
     * the file. It is replaced only in observeProgramRead and released in onCleared.
     */
    private var disposableObserveProgram: Disposable? = null

    /**
     * Folder chosen by the user; findFile and createFile are called on it to locate or add the
     * output file.
     */
    private var readFile: DocumentFile? = null
    private var contentResolver: ContentResolver? = null

    /**
     * Stored by readIdentity. While it is still null, the ParamCF commands are built with false
     * for 32-byte support.
     */
    private var identityTable: IdentityTable? = null

    /**
     * Carries the finished zone list into the zip. It is internal, so code in the same module can
     * emit on it; setupLocalZone emits on it for local devices.
     */
    internal var zonesSubject: PublishSubject<List<Zone>> = PublishSubject.create()
    /**
     * Receives one header per identity read. A PublishSubject keeps no past value, so a header
     * emitted before the zip subscribes is not delivered to it.
     */
    private var programHeaderSubject: PublishSubject<ProgramHeader> = PublishSubject.create()
    /**
     * Receives the file name taken from the configuration table, already stripped of its path.
     */
    private var fileNameSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Assigned only when the identity is read. Any zone read started before that throws, because
     * the property is still uninitialized.
     */
    private lateinit var deviceName: DeviceName
    /**
     * Stays TYPE_UNKNOWN until readIdentity sets it; used to build the label command.
     */
    private var subType = SpecificDeviceType.TYPE_UNKNOWN

    /**
     * Set from the identity code. It decides both the progress total and whether the last four
     * zones are read from the device or built.
     */
    internal var isLocal = false
    /**
     * Zones collected in arrival order. The list is cleared at each readProgram and sent as a
     * whole to zonesSubject.
     */
    internal val zones = mutableListOf<Zone>()

    /**
     * Expected number of progress steps. The initial 1 is overwritten in readIdentity by a total
     * that matches the increments made during a full read.
     */
    private var sizeTotal = 1
    /**
     * Raised by one for each progress event and once more by the zip before writing, so on a
     * complete read it ends equal to sizeTotal.
     */
    private var currentProgression = 0

    /**
     * First step of the chain. A true result goes on to the password check, false reports that the
     * controller holds no program, and a failed result or stream error reports a read error.
     */
    private fun readProgramConformity() {
        disposable?.dispose()

        disposable = readProgramConformityUseCase.observeForProgramConformity()
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        if ((it as Result.Success).data) {
                            readPasswordProtected()
                        } else {
                            mutableState.postValue(ProgramReadState.NoProgramOnController)
                        }
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        // Triggered only after the subscription above is in place, so the reply, which arrives
        // through that stream, cannot be missed.
        readProgramConformityUseCase.readProgramConformity()
    }

    /**
     * Protected controllers go to the attempt counter; unprotected ones go straight to the program
     * read.
     */
    private fun readPasswordProtected() {
        disposable?.dispose()

        disposable = readPasswordProtectedUseCase.observeForPasswordProtected()
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        if ((it as Result.Success).data) {
                            readPasswordAttempt()
                        } else {
                            continueReadProgram()
                        }
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readPasswordProtectedUseCase.readIsPasswordProtected()
    }

    /**
     * Reads how many wrong passwords have been entered. Below 0x05 the device password is fetched;
     * otherwise the UI is told reading is blocked and receives the time value from the record. For
     * example, attempt 4 continues and attempt 5 blocks.
     */
    private fun readPasswordAttempt() {
        disposable?.dispose()

        disposable = readPasswordAttemptUseCase.observeForPasswordAttempt()
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        val passwordAttempt = (it as Result.Success).data
                        if (passwordAttempt.attempt < 0x05) {
                            readPassword(passwordAttempt)
                        } else {
                            mutableState.postValue(ProgramReadState.PasswordAttemptBlocked(passwordAttempt.time))
                        }
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readPasswordAttemptUseCase.readPasswordAttempt()
    }

    /**
     * The password read from the device and the attempt record are both handed to the UI in
     * AskForPassword. The UI then answers through password().
     */
    private fun readPassword(passwordAttempt: PasswordAttempt) {
        disposable?.dispose()

        disposable = readPasswordUseCase.observeForPassword()
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        val devicePassword = (it as Result.Success).data
                        mutableState.postValue(ProgramReadState.AskForPassword(devicePassword, passwordAttempt))
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readPasswordUseCase.readPassword()
    }

    /**
     * Compares the typed password with the one read from the device. On a mismatch the attempt
     * count is raised by one and written back; a time of 0x00 is first replaced with 0x3D, and any
     * other time is kept. Example: attempt 4, time 0 is written as attempt 5, time 0x3D, and the
     * following attempt read then posts PasswordAttemptBlocked. On a match the program read goes
     * on.
     */
    fun password(devicePassword: String, userPassword: String, passwordAttempt: PasswordAttempt) {
        if (devicePassword != userPassword) {
            val attempt = passwordAttempt.copy(attempt = passwordAttempt.attempt + 1)
            increasePasswordAttempt(
                if (attempt.time.toInt() == 0x00) attempt.copy(time = 0x3D) else attempt
            )
        } else {
            continueReadProgram()
        }
    }

    /**
     * Writes the new attempt record, then reads the counter back, so the next decision uses the
     * value stored on the device rather than the local copy.
     */
    private fun increasePasswordAttempt(passwordAttempt: PasswordAttempt) {
        disposable?.dispose()

        disposable = writePasswordAttemptUseCase.observeForIncreasePasswordAttempt()
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        readPasswordAttempt()
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        writePasswordAttemptUseCase.increasePasswordAttempt(passwordAttempt)
    }

    /**
     * Entry point from the UI. It stores where to write, clears the zones and progress of any
     * earlier run, and starts with the conformity check. sizeTotal needs no reset here because
     * readIdentity recomputes it.
     */
    fun readProgram(contentResolver: ContentResolver, documentFile: DocumentFile) {
        this.contentResolver = contentResolver
        this.readFile = documentFile
        zones.clear()
        currentProgression = 0

        mutableState.postValue(ProgramReadState.CheckCompatibility)
        readProgramConformity()
    }

    /**
     * The zip is set up before readIdentity starts, because the three subjects keep no earlier
     * values. A header, zone list or file name emitted with no subscriber would never reach the
     * file write.
     */
    private fun continueReadProgram() {
        observeProgramRead()
        readIdentity()
    }

    /**
     * Reads the identity table and stores it. From its code8 it derives the device name, the local
     * flag and the sub type that every later command needs. It then sums the expected progress
     * steps, emits the header, and moves on to the configuration table.
     */
    private fun readIdentity() {
        disposable?.dispose()

        disposable = identityUseCase.observeIdentity(deviceType)
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        val identityTable = (it as Result.Success).data
                        this.identityTable = identityTable

                        deviceName = DeviceName.getDeviceName(identityTable.code8)
                        isLocal = FensatorDeviceUtils.isLocal(identityTable.code8)
                        subType = FensatorDeviceUtils.getDeviceType(identityTable.code8)

                        // Assignment, not addition, so a total left from an earlier run is
                        // discarded.
                        sizeTotal = ReadInitCommand(deviceName).numberOfCommand()
                        sizeTotal += ReadProgCommand(deviceName).numberOfCommand()
                        sizeTotal += ReadParamCommand(deviceName).numberOfCommand()
                        sizeTotal += ReadTabConfCommand(deviceName).numberOfCommand()
                        sizeTotal += ReadSlotCommand(deviceName).numberOfCommand()
                        sizeTotal += ReadMetierCommand(deviceName).numberOfCommand()
                        // Local devices get four zones built by setupLocalZone, each making one
                        // progress increment. So one step per zone is counted instead of their
                        // command counts.
                        if (isLocal) {
                            sizeTotal += 1
                            sizeTotal += 1
                            sizeTotal += 1
                            sizeTotal += 1
                        } else {
                            // Non-local devices read these four zones from the controller, so
                            // their actual command counts are added.
                            sizeTotal += ReadMessageCommand().numberOfCommand()
                            sizeTotal += ReadAnnuaireCommand().numberOfCommand()
                            sizeTotal += ReadParamCFCommand(identityTable.support32Bytes(deviceType)).numberOfCommand()
                            sizeTotal += ReadLabelCommand(subType).numberOfCommand()
                        }
                        // One more step for the increment the zip makes before writing. Example:
                        // if the six device reads total 20 commands on a local device, sizeTotal
                        // is 20 + 4 + 1 = 25.
                        sizeTotal += 1

                        // The header holds the three codes, then one boot, bootloader and firmware
                        // version set each for the base, Ext1 and Ext2, in that order.
                        val programHeader = ProgramHeader(
                            identityTable.code8,
                            identityTable.code8Ext1,
                            identityTable.code8Ext2,
                            VirData(
                                identityTable.bootVersion,
                                identityTable.bootloaderVersion,
                                identityTable.firmwareVersion
                            ),
                            VirData(
                                identityTable.bootVersionExt1,
                                identityTable.bootloaderVersionExt1,
                                identityTable.firmwareVersionExt1
                            ),
                            VirData(
                                identityTable.bootVersionExt2,
                                identityTable.bootloaderVersionExt2,
                                identityTable.firmwareVersionExt2
                            ),
                        )
                        programHeaderSubject.onNext(programHeader)

                        readTabConf(identityTable)
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        identityUseCase.readIdentity()
    }

    /**
     * Reads the configuration table to get the output file name, emits that name to the zip,
     * announces the start of reading with the step total, and then starts the init zone read.
     */
    private fun readTabConf(identityTable: IdentityTable) {
        disposable?.dispose()

        disposable = readTabConfUseCase.observeTabConf(deviceType, identityTable)
            .doOnSubscribe { }
            .subscribe({
                when {
                    it.getSucceeded() -> {
                        val tabConf = (it as Result.Success).data

                        val fileNameWithoutPath = FensatorDeviceUtils.getFileNameFromPath(tabConf.fileNameAsString)
                        fileNameSubject.onNext(fileNameWithoutPath)

                        // Handed to the main thread in turn, so a progress update that follows
                        // at once cannot replace it (postValue keeps only the last value).
                        Handler(Looper.getMainLooper()).post { mutableState.value = ProgramReadState.StartReading(sizeTotal) }
                        readInitZone()
                    }
                    else -> {
                        mutableState.postValue(ProgramReadState.ErrorReadingProgram)
                    }
                }
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readTabConfUseCase.readTabConf(deviceType)
    }

    /**
     * Common handler for every zone stream. A success stores the zone and then runs cb, the action
     * object passed by the caller. A Progress result only advances the counter, and anything else
     * reports a read error. Success is tested first, so a successful zone is never also counted as
     * progress.
     */
    private fun digestZoneResponse(result: Result<Zone>, cb: () -> Unit) {
        if (result.getSucceeded()) {
            zones.add((result as Result.Success).data)
            cb()
        } else if (result is Result.Progress) {
            increaseProgression()
        } else {
            mutableState.postValue(ProgramReadState.ErrorReadingProgram)
        }
    }

    /**
     * Pre-increments, so the first event reports 1 rather than 0. It is internal, so code in the
     * same module can also advance it.
     */
    internal fun increaseProgression() {
        mutableState.postValue(ProgramReadState.UpdateProgress(++currentProgression))
    }

    /**
     * Every zone read follows one pattern: drop the previous subscription, build the command for
     * this device, observe the zone stream with that command, then trigger the read. The init zone
     * comes first and is started from readTabConf.
     */
    private fun readInitZone() {
        disposable?.dispose()

        val command = ReadInitCommand(deviceName)
        disposable = readInitUseCase.observeForInitZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadInitZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readInitUseCase.readInitZone(deviceName)
    }

    /**
     * Unlike readInitZone, this and the following zone reads are internal, so they can be started
     * from elsewhere in the module. ReadProgZoneAction is the callback run on success.
     */
    internal fun readProgZone() {
        disposable?.dispose()

        val command = ReadProgCommand(deviceName)
        disposable = readProgramZoneUseCase.observeForProgZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadProgZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readProgramZoneUseCase.readProgZone(deviceName)
    }

    /**
     * Same pattern, with the parameter command built from deviceName.
     */
    internal fun readParamZone() {
        disposable?.dispose()

        val command = ReadParamCommand(deviceName)
        disposable = readParamZoneUseCase.observeForParamZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadParamZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readParamZoneUseCase.readParamZone(deviceName)
    }

    /**
     * Same pattern for the slot zone, keyed on deviceName.
     */
    internal fun readSlotZone() {
        disposable?.dispose()

        val command = ReadSlotCommand(deviceName)
        disposable = readSlotZoneUseCase.observeForSlotZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadSlotZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readSlotZoneUseCase.readSlotZone(deviceName)
    }

    /**
     * Same pattern for the metier zone, keyed on deviceName.
     */
    internal fun readMetierZone() {
        disposable?.dispose()

        val command = ReadMetierCommand(deviceName)
        disposable = readMetierZoneUseCase.observeForMetierZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadMetierZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readMetierZoneUseCase.readMetierZone(deviceName)

    }

    /**
     * Last zone read that all devices share. The local flag only decides what happens to the four
     * remaining zones.
     */
    internal fun readTabConfZone() {
        disposable?.dispose()

        val command = ReadTabConfCommand(deviceName)
        disposable = readTabConfZoneUseCase.observeTabConf(command)
            .doOnSubscribe { }
            .subscribe({
                // Local devices get their remaining zones built without reading them
                digestZoneResponse(it, ReadTabConfZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readTabConfZoneUseCase.readTabConf(deviceName)
    }

    /**
     * Builds the four remaining zones with getZone instead of reading them. Each adds one progress
     * step, matching the four steps counted in readIdentity for local devices. The full list is
     * then emitted to the zip, which can start the file write.
     */
    internal fun setupLocalZone() {
        zones.add(readMessageZoneUseCase.getZone(ReadMessageCommand()))
        increaseProgression()
        zones.add(readAnnuaireZoneUseCase.getZone(ReadAnnuaireCommand()))
        increaseProgression()
        // A null identityTable gives false here, so the zone is built as for no 32-byte support.
        zones.add(readParamCFZoneUseCase.getZone(ReadParamCFCommand(identityTable?.support32Bytes(deviceType) == true)))
        increaseProgression()
        zones.add(readLabelZoneUseCase.getZone(ReadLabelCommand(subType)))
        increaseProgression()
        zonesSubject.onNext(zones)
    }

    /**
     * Non-local counterpart of the first zone built in setupLocalZone. Neither the command nor the
     * read takes a device name.
     */
    internal fun readMessageZone() {
        disposable?.dispose()

        val command = ReadMessageCommand()
        disposable = readMessageZoneUseCase.observeForMessageZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadMessageZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readMessageZoneUseCase.readMessageZone()

    }

    internal fun readAnnuaireZone() {
        disposable?.dispose()

        val command = ReadAnnuaireCommand()
        disposable = readAnnuaireZoneUseCase.observeForAnnuaireZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadAnnuaireZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readAnnuaireZoneUseCase.readAnnuaireZone()

    }

    /**
     * Both the command and the read take the 32-byte flag, which is false while identityTable is
     * null.
     */
    internal fun readParamCFZone() {
        disposable?.dispose()

        val command = ReadParamCFCommand(identityTable?.support32Bytes(deviceType) == true)
        disposable = readParamCFZoneUseCase.observeForParamCFZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadParamCFZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readParamCFZoneUseCase.readParamCFZone(identityTable?.support32Bytes(deviceType) == true)

    }

    /**
     * Unlike the other reads, this trigger receives the command object itself.
     */
    internal fun readLabelZone() {
        disposable?.dispose()

        val command = ReadLabelCommand(subType)
        disposable = readLabelZoneUseCase.observeForLabelZone(command)
            .doOnSubscribe { }
            .subscribe({
                digestZoneResponse(it, ReadLabelZoneAction(this))
            }, {
                mutableState.postValue(ProgramReadState.ErrorReadingProgram)
            })

        readLabelZoneUseCase.readLabelZone(command)

    }

    /**
     * Combines the header, zone list and file name into a single file write. zip pairs the first
     * value from each subject, so the write starts only after all three have arrived. The zipper
     * posts the writing progress, then finds or creates the file and serializes the program, and
     * returns the outcome state for the subscriber to post.
     */
    private fun observeProgramRead() {
        disposableObserveProgram?.dispose()

        // subscribeOn only moves the subscription to the io scheduler. The zipper runs on
        // whichever thread delivers the last of the three values, and its result is then moved to
        // the main thread.
        disposableObserveProgram = Observable.zip(
            programHeaderSubject,
            zonesSubject,
            fileNameSubject,
        ) { header, zones, fileName ->
            mutableState.postValue(ProgramReadState.WritingProgramToFile(++currentProgression))

            if (contentResolver == null && readFile == null) {
                ProgramReadState.ErrorWritingProgramToFile
            } else {
                var os: OutputStream? = null
                try {
                    // Reuses a file with the same name in the chosen folder, otherwise creates one
                    // with this MIME type. If createFile returns null, file!! throws and the
                    // outcome becomes a write error.
                    val file = readFile!!.findFile(fileName)
                        ?: readFile!!.createFile("application/cpcs", fileName)

                    // Mode "wt" opens the file for writing and truncates it, so a longer older
                    // file of the same name leaves no trailing bytes.
                    os = contentResolver!!.openOutputStream(file!!.uri, "wt")
                    val program = Program(header, zones)
                    ProgramSerializer.serialize(os!!, program)

                    ProgramReadState.FinishReadingProgram
                } catch (e: Exception) {
                    Timber.e(e, "Error writing file")
                    ProgramReadState.ErrorWritingProgramToFile
                } finally {
                    // Runs whether or not serialization threw, so the stream never stays open.
                    os?.close()
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ObserveProgramReadSubscriber())
    }

    /**
     * Ends both the current step and the file-write zip, so no callback posts state after the view
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()

        disposable?.dispose()
        disposableObserveProgram?.dispose()
    }

    /**
     * Receives the zip's outcome on the main thread and republishes it through the LiveData. An
     * error in the stream itself is reported as a read error, not a write error.
     */
    inner class ObserveProgramReadSubscriber: DisposableObserver<ProgramReadState>() {
        override fun onNext(t: ProgramReadState) {
            mutableState.postValue(t)
        }

        override fun onError(e: Throwable) {
            mutableState.postValue(ProgramReadState.ErrorReadingProgram)
        }

        /**
         * The outcome has already been posted in onNext, so completion needs no action.
         */
        override fun onComplete() {
            // Do nothing
        }
    }

}
