/*
 * Drives the connection and screen session for one BLE device and reports every outcome as an
 * Event<DeviceState> through a single MediatorLiveData. A connection runs as a chain: connect()
 * feeds connectState, an observed CONNECTED state triggers the connection-timeout write, its
 * success starts the device-type read, and the saved device finally yields SuccessConnected.
 * startScreenResponse() then steps through the TabConf, identity and remote-password reads, one
 * per call, caching each result in nullable fields before starting screen notifications. These
 * reads share passwordDisposable, so starting one cancels whichever read was pending. Program
 * uploads report separately through programState.
 */
package com.fensator.virtualdisplay.app.device

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fensator.virtualdisplay.app.device.DeviceState.ErrorConnected
import com.fensator.virtualdisplay.app.device.DeviceState.Idle
import com.fensator.virtualdisplay.app.device.DeviceState.InProgressConnected
import com.fensator.virtualdisplay.app.device.DeviceState.SuccessConnected
import com.fensator.virtualdisplay.app.device.DeviceState.SuccessDisconnected
import com.fensator.virtualdisplay.app.program.write.ProgramUploadState
import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import com.fensator.virtualdisplay.domain.ble.ReadDeviceTypeUseCase
import com.fensator.virtualdisplay.domain.ble.ScreenResponseUseCase
import com.fensator.virtualdisplay.domain.ble.SendButtonActionUseCase
import com.fensator.virtualdisplay.domain.ble.SendProgramUseCase
import com.fensator.virtualdisplay.domain.ble.WriteConnectionTimeoutUseCase
import com.fensator.virtualdisplay.domain.ble.WriteProductPasswordUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.productpassword.ReadProductPasswordStateUsecase
import com.fensator.virtualdisplay.domain.ble.remotepassword.ReadRemotePasswordUseCase
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.PasswordAttempt
import com.fensator.virtualdisplay.domain.model.ProductPasswordStatus
import com.fensator.virtualdisplay.domain.model.TabConf
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import com.fensator.virtualdisplay.domain.prefs.SaveDeviceInConnectedList
import com.fensator.virtualdisplay.domain.prefs.SaveLastConnectedDeviceUseCase
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import com.fensator.virtualdisplay.utils.version.Version
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState.CONNECTED
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState.DISCONNECTED
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import java.io.InputStream
import java.util.Timer
import kotlin.concurrent.schedule

import timber.log.Timber

/**
 * device is fixed for the ViewModel's life and supplies the MAC address, the device-type read
 * input, the program upload type and the UpdateFirmware payload; currentDevice holds the refreshed
 * copy.
 */
class DeviceViewModel(
    val device : Device,
    private val connectActionUseCase: ConnectActionUseCase,
    private val disconnectActionUseCase: DisconnectActionUseCase,
    observeConnectionUseCase: ObserveConnectResultUseCase,
    private val readDeviceTypeUseCase: ReadDeviceTypeUseCase,
    private val saveDeviceInConnectedList: SaveDeviceInConnectedList,
    private val screenResponseUseCase: ScreenResponseUseCase,
    private val sendButtonActionUseCase: SendButtonActionUseCase,
    private val writeProductPasswordUseCase: WriteProductPasswordUseCase,
    private val saveLastConnectedDeviceUseCase: SaveLastConnectedDeviceUseCase,
    private val hapticFeedback: HapticFeedbackEnabledUseCase,
    private val sendProgramUseCase : SendProgramUseCase,
    private val writeConnectionTimeoutUseCase: WriteConnectionTimeoutUseCase,
    private val readTabConfUseCase: ReadTabConfUseCaseInterface,
    private val readRemotePasswordUseCase: ReadRemotePasswordUseCase,
    private val readProductPasswrdUseCase: ReadProductPasswordStateUsecase,
    private val identityUseCaseInterface: ReadIdentityUseCaseInterface
) : ViewModel() {

    /**
     * connectState, disconnectState and saveDeviceState are passed to use cases as output
     * channels, and the mediator reacts to whatever those use cases post into them.
     */
    private val connectState = MutableLiveData<Result<Unit>>()
    private val disconnectState = MutableLiveData<Result<Unit>>()
    private val saveDeviceState = MutableLiveData<Result<Device>>()
    /**
     * Replaced by the result of the device-type read and again by the saved device, so later reads
     * and the connected shortcut in connect() use the newest copy.
     */
    private var currentDevice: Device = device

    /**
     * Set on the main thread by ProgramUploadSubscriber and reset to Idle by
     * clearWritingProgram().
     */
    val programState = MutableLiveData<ProgramUploadState>()
    /**
     * As a MediatorLiveData, it observes its sources only while it has an active observer, so no
     * link in the connection chain runs without one.
     */
    private val mediatorConnectionLiveData : MediatorLiveData<Event<DeviceState>> = MediatorLiveData<Event<DeviceState>>().apply {
        addSource(connectState) {
            // Any value from connectState, success or error, is reported as InProgressConnected;
            // the final result comes from the connection-state source below.
            postValue(Event(InProgressConnected))
        }

        addSource(disconnectState) {
            // Every disconnect result clears the flag and reports SuccessDisconnected, even when
            // the use case reported an error.
            connected = false
            postValue(Event(SuccessDisconnected))
        }

        addSource(observeConnectionUseCase.observe()) {
            // While bypassDisconnection is true, every connection-state emission is ignored,
            // errors included, and the connected flag keeps its last value.
            if(!bypassDisconnection) {
                if (it.succeeded) {
                    // Any successful emission sets the flag, and only DISCONNECTED clears it
                    // again.
                    connected = true
                    when ((it as Result.Success<RxBleConnectionState>).data) {
                        CONNECTED -> {
                            // SuccessConnected is not posted here; it waits until the timeout
                            // write, the device-type read and the save have all succeeded.
                            sendConnectionTimeout()
                        }
                        DISCONNECTED -> {
                            connected = false
                            postValue(Event(SuccessDisconnected))
                        }
                        else -> { /*Do nothing*/
                        }
                    }
                } else {
                    connected = false
                    // An already-connected link maps to AlreadyConnectedError, and every other
                    // failure maps to ConnectionError.
                    if ((it as Result.Error).exception is BleAlreadyConnectedException) {
                        postValue(Event(ErrorConnected(FensatorError.AlreadyConnectedError)))
                    } else {
                        postValue(Event(ErrorConnected(FensatorError.ConnectionError)))
                    }
                }
            }
        }

        addSource(readDeviceTypeUseCase.observe()) {
            if (it.succeeded) {
                currentDevice = (it as Result.Success<Device>).data
                saveLastConnectedDeviceUseCase.invoke(it.data)
                // The save result arrives through saveDeviceState and is handled by the source
                // below.
                saveDeviceInConnectedList.invoke(it.data, saveDeviceState)
            } else {
                Timber.d("Error reading device type")
                postValue(Event(ErrorConnected(FensatorError.ConnectionError)))
            }
        }

        addSource(saveDeviceState) {
            if (it.succeeded) {
                currentDevice = (it as Result.Success<Device>).data
                postValue(Event(SuccessConnected(it.data)))
            } else {
                Timber.d("Error saving device in preference")
                postValue(Event(ErrorConnected(FensatorError.ConnectionError)))
            }
        }
    }

    /**
     * Read-only view of the mediator for observers.
     */
    val deviceLiveData: LiveData<Event<DeviceState>>
        get() = mediatorConnectionLiveData

    /**
     * A null value means "not read yet"; startScreenResponse() uses these nulls to pick its next
     * step, and disconnect() resets all four.
     */
    private var identityTable: IdentityTable? = null
    private var tabConf: TabConf? = null
    private var isRemotePasswordLocked: Boolean? = null
    private var passwordStatus: ProductPasswordStatus? = null

    /**
     * Each subscription is disposed before it is replaced, so each one has at most one live
     * stream.
     */
    private var connectionTimeoutDisposable: Disposable? = null
    private var programDisposable: Disposable? = null
    private var screenDisposable: Disposable? = null
    private var passwordDisposable: Disposable? = null
    var bypassDisconnection = false
    /**
     * Set only by the product-password check: true when the device reports a partial lock, false
     * when it reports neither kind of lock.
     */
    private var _isPartialyLock = false
    val isPartialyLock: Boolean
        get() = _isPartialyLock
    var remotePassword: String? = null
        private set
    /**
     * The getter recomputes on every read and never uses the backing field. The minimum is 1.0.0
     * for SLIM and 1.7.0 otherwise, compared through Version.isLowerThanFensator with the identity
     * table's firmware version. It stays false until the identity table has been read.
     */
    var isFirmwareVersionAllow = false
        get() {
            val minimumFirmwareVersion = if (currentDevice.deviceType == DeviceType.SLIM) "1.0.0" else "1.7.0"
            return identityTable?.run {
                Version(minimumFirmwareVersion).isLowerThanFensator(identityTable!!.firmwareVersion)
            } ?: false
        }
        private set
    private var connected = false

    /**
     * The subscription is made before connect() starts the write, the same subscribe-then-trigger
     * order that every read below follows.
     */
    private fun sendConnectionTimeout() {
        connectionTimeoutDisposable?.dispose()
        connectionTimeoutDisposable = writeConnectionTimeoutUseCase.observeConnectionTimeout()
                .subscribe(
                        {
                            Timber.d("sendConnectionTimeout $it")
                            if (it.succeeded) {
                                // Disposing after the first success stops later emissions from
                                // starting the device-type read again.
                                connectionTimeoutDisposable?.dispose()
                                readDeviceTypeUseCase.execute(device)
                            } else {
                                this.mediatorConnectionLiveData.postValue(Event(ErrorConnected(FensatorError.ConnectionError)))
                            }
                        },
                        { this.mediatorConnectionLiveData.postValue(Event(ErrorConnected(FensatorError.ConnectionError))) }
                )
        writeConnectionTimeoutUseCase.connect()
    }

    /**
     * A successful Result becomes ScreenSuccess and Result.Error becomes ScreenError. Any other
     * Result subtype becomes ScreenSkip, and stream errors are swallowed by the empty error
     * handler.
     */
    private fun setupScreenNotification() {
        Timber.d("setupScreenNotification")
        screenDisposable?.dispose()
        screenDisposable = screenResponseUseCase.observeScreenResponse()
            .map<Event<DeviceState>> {
                Timber.d("received in vm: %s", it.toString())
                if (it.succeeded) {
                    Event(DeviceState.ScreenSuccess((it as Result.Success).data))
                } else if (it is Result.Error) {
                    Event(DeviceState.ScreenError)
                } else {
                    Event(DeviceState.ScreenSkip)
                }
            }
            .doFinally { Timber.d("finally setupScreenNotification") }
            .subscribe({
                mediatorConnectionLiveData.postValue(it)
            }, {})
    }

    /**
     * When already connected, no new connection is made; SuccessConnected is posted again with
     * currentDevice.
     */
    fun connect() {
        if (!connected) {
            connectActionUseCase.invoke(device.macAddress, connectState)
        } else {
            this.mediatorConnectionLiveData.postValue(Event(SuccessConnected(currentDevice)))
        }
    }

    /**
     * Clearing the cached reads makes the next startScreenResponse() rerun the whole sequence.
     * remotePassword and the partial-lock flag are left as they are.
     */
    fun disconnect() {
        tabConf = null
        identityTable = null
        passwordStatus = null
        isRemotePasswordLocked = null
        disconnectActionUseCase.invoke(Unit, disconnectState)
    }

    fun stopScreenResponse() {
        Timber.d("stopScreenResponse")
        screenDisposable?.dispose()
        screenResponseUseCase.clear()
    }

    /**
     * Any failed preference read counts as no haptic feedback.
     */
    fun hasHaptic(): Boolean {
        val res = hapticFeedback.executeNow(Unit)
        return if (res.succeeded) {
            (res as Result.Success<Boolean>).data
        }
        else {
            false
        }
    }

    /**
     * Declared inner so it can reach programState.
     */
    inner class ProgramUploadSubscriber : DisposableObserver<ProgramUploadState>() {

        override fun onNext(p: ProgramUploadState) {
            // Upload states may arrive off the main thread; each is handed to the main thread in
            // turn (postValue would keep only the last of several, losing StartUploading's total).
            Handler(Looper.getMainLooper()).post { programState.value = p }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Subscriptions are disposed and screen notifications stopped before disconnect(), so no
     * stream posts into the mediator during teardown.
     */
    override fun onCleared() {
        Timber.d("onCleared")
        super.onCleared()
        programDisposable?.dispose()
        passwordDisposable?.dispose()
        connectionTimeoutDisposable?.dispose()
        stopScreenResponse()
        disconnect()
    }

    /**
     * Passed straight to the use case, with no connected check.
     */
    fun onButtonClicked(command: Int) {
        sendButtonActionUseCase.writeButton(command)
    }

    /**
     * Each read in the screen start sequence calls back into this method, which advances one step
     * per call: TabConf first, then the identity table, then the remote password, then the screen.
     * It does nothing while not connected.
     */
    fun startScreenResponse() {
        if (connected) {
            Timber.d("startScreenResponse")
            if (tabConf == null) {
                readTabConf(currentDevice.deviceType)
            }
            else if (identityTable == null) {
                readIdentityTable()
            }
            else if (isRemotePasswordLocked == null) {
                readRemotePassword()
            }
            else {
                startReadScreen()
            }
        }
    }

    /**
     * Reads the ProductPassword state:
     * - If the device is locked and the password attempt is >0 we ask for the password
     * - If the device is locked and the password attempt is 0, the device is shown as locked
     * - If the device is partially locked we send the FW update
     * - Else the device is not locked and the screen reading starts
     */

    private fun readPasswordProductState() {
        passwordDisposable?.dispose()
        passwordDisposable = readProductPasswrdUseCase.observePasswordStatus()
            .doOnSubscribe { Timber.d("Subscribed readProductPassword") }
            .doOnError { Timber.e(it) }
            .doOnNext { Timber.d("after $it") }
            .subscribe(
                {
                    // A failed read leaves passwordStatus null, which falls to the unlocked
                    // branch: the partial-lock flag is cleared and the sequence continues.
                    passwordStatus = if (it is Result.Success) it.data else null
                    passwordDisposable?.dispose()
                    if (passwordStatus?.isDeviceLocked == true) {
                        if (passwordStatus?.passwordAttempt!! > 0) {
                            // The value passed is 5 minus passwordAttempt; for example,
                            // passwordAttempt 3 gives PasswordNeeded(2).
                            mediatorConnectionLiveData.postValue(Event(DeviceState.PasswordNeeded(5 - passwordStatus!!.passwordAttempt)))
                        } else {
                            mediatorConnectionLiveData.postValue(Event(DeviceState.DeviceLocked(passwordStatus!!.tempoPassword)))
                        }
                    } else if (passwordStatus?.isDevicePartiallyLocked == true) {
                        _isPartialyLock = true
                        mediatorConnectionLiveData.postValue(Event(DeviceState.UpdateFirmware(device)))
                    } else {
                        _isPartialyLock = false
                        startScreenResponse()
                    }
                },
                {
                    Timber.e(it)
                    // A stream error does not stop the sequence; it continues as if the device
                    // were unlocked.
                    startScreenResponse()
                }
            )
        readProductPasswrdUseCase.readProductPasswordStatus()
    }

    /**
     * A password that has not been read yet counts as unlocked.
     */
    fun isRemotePasswordLocked() = isRemotePasswordLocked ?: false

    fun unlockFeature() {
        // Setting false lets startScreenResponse() skip the remote-password read and go to the
        // screen.
        isRemotePasswordLocked = false
    }

    /**
     * Reads the TabConf of the device, then goes on with the screen start sequence.
     */

    private fun readTabConf(deviceType: DeviceType) {
        passwordDisposable?.dispose()
        // Replaces any pending read in the shared passwordDisposable.
        passwordDisposable = readTabConfUseCase.observeTabConf(deviceType, identityTable)
            .doOnSubscribe { Timber.d("Subscribed readTabConf") }
            .doOnError { Timber.e(it) }
            .doOnNext { Timber.d("after $it") }
            .subscribe(
                {
                    if (it is Result.Success) {
                        tabConf = it.data
                        startScreenResponse()
                    } else {
                        // A non-success result skips the identity and remote-password reads and
                        // goes straight to the screen, leaving tabConf null.
                        startReadScreen()
                    }
                },
                {
                    Timber.e(it)
                    // A stream error goes to the product-password check instead, whose unlocked
                    // and error paths call startScreenResponse() again.
                    readPasswordProductState()
                }
            )
        readTabConfUseCase.readTabConf(deviceType)
    }

    private fun readIdentityTable() {
        passwordDisposable?.dispose()
        // Uses currentDevice's type, which the device-type read may have updated.
        passwordDisposable = identityUseCaseInterface.observeIdentity(currentDevice.deviceType)
            .doOnSubscribe { Timber.d("Subscribed readRemotePassword") }
            .doOnError { Timber.e(it) }
            .doOnNext { Timber.d("after $it") }
            .subscribe(
                {
                    identityTable = if (it is Result.Success) it.data else null
                    // Without an identity table, the remote-password read is skipped and the
                    // screen starts directly.
                    if (identityTable != null) startScreenResponse() else startReadScreen()
                },
                {
                    Timber.e(it)
                    startReadScreen()
                }
            )
        identityUseCaseInterface.readIdentity()
    }

    /**
     * Reads the remote password: a non-empty one locks the menu features until it is entered. A
     * failed read leaves them unlocked and goes on to the screen.
     */
    private fun readRemotePassword() {
        passwordDisposable?.dispose()
        passwordDisposable = readRemotePasswordUseCase.observeData()
            .doOnSubscribe { Timber.d("Subscribed readRemotePassword") }
            .subscribe(
                {
                    remotePassword = if (it is Result.Success) it.data else null
                    // A null or empty password, including a failed read, leaves the features
                    // unlocked.
                    isRemotePasswordLocked = !remotePassword.isNullOrEmpty()
                    startScreenResponse()
                },
                {
                    Timber.e(it)
                    isRemotePasswordLocked = false
                    startReadScreen()
                }
            )
        readRemotePasswordUseCase.readRemotePassword()
    }

    private fun startReadScreen() {
        // Cancels any pending sequence read and stops the remote-password use case before the
        // screen stream takes over.
        passwordDisposable?.dispose()
        readRemotePasswordUseCase.stop()
        setupScreenNotification()

        // Screen notifications are already subscribed when the request goes out 800 ms later on a
        // Timer thread.
        Timer().schedule(800) { screenResponseUseCase.execute(Unit) }
    }

    fun writeProgram(inputStream: InputStream) {
        // Calls made while not connected are ignored silently.
        if (connected) {
            programDisposable?.dispose()
            // The previous upload subscriber is dropped. The new one subscribes before clear() and
            // writeProgram(), so the states those calls produce reach programState.
            programDisposable = sendProgramUseCase.state.subscribeWith(ProgramUploadSubscriber())
            sendProgramUseCase.clear()
            sendProgramUseCase.writeProgram(inputStream, device.deviceType)
        }
    }

    fun password(devicePassword: String, userPassword: String, passwordAttempt: PasswordAttempt) {
        if (devicePassword != userPassword) {
            // On a mismatch the attempt count rises by one, and a time of 0 becomes 61; for
            // example, attempt 2 with time 0 is stored as attempt 3 with time 61.
            var attempt = passwordAttempt.copy(attempt = passwordAttempt.attempt + 1)
            if (attempt.time == 0) {
                attempt = attempt.copy(time = 61)
            }
            sendProgramUseCase.increasePasswordAttempt(attempt)
        }
        else {
            // On a match, the parameterless writeProgram() is called.
            sendProgramUseCase.writeProgram()
        }
    }

    fun clearWritingProgram() {
        // Uses setValue, so this must be called on the main thread.
        programState.value = ProgramUploadState.Idle
        sendProgramUseCase.clear()
    }

    fun stopProgram() {
        sendProgramUseCase.stopProgram()
    }

    /**
     * Product Password
     */

    fun unlockProductPassword(password: String) {
        // With no status read yet, the attempt count counts as 0 and nothing is sent; for example,
        // a null passwordStatus sends nothing.
        if (passwordStatus?.passwordAttempt ?: 0 > 0) {
            passwordDisposable?.dispose()
            passwordDisposable = writeProductPasswordUseCase.observeForSendProductPassword()
                .doOnSubscribe { Timber.d("Subscribed writeProductPassword") }
                .doOnError { Timber.e(it) }
                .doOnNext { Timber.d("after $it") }
                .subscribe(
                    {
                        // Success and error both re-read the password state, which posts
                        // PasswordNeeded, DeviceLocked or UpdateFirmware, or else continues the
                        // screen sequence.
                        readPasswordProductState()
                    },
                    {
                        Timber.e(it)
                        readPasswordProductState()
                    }
                )

            // The observer is already subscribed when the password is sent 1600 ms later on a
            // Timer thread.
            Timer().schedule(1600) { writeProductPasswordUseCase.sendProductPassword(password) }
        }
    }

    fun setIdle() {
        // Posts Idle through the same mediator as every other state.
        mediatorConnectionLiveData.postValue(Event(Idle))
    }

    fun resetLockFirmware() {
        // Makes isFirmwareVersionAllow false again and makes the next startScreenResponse()
        // re-read the identity table, because tabConf stays cached.
        identityTable = null
    }
}
