/*
 * Wraps an RxAndroidBle client for one peripheral at a time: it scans for devices advertising a
 * fixed service, connects by MAC address, and then reads a device-type byte, writes long payloads
 * and receives notifications on one characteristic. connect() builds a single shared connection
 * stream, and every later MTU request, read, write and notification subscription takes its
 * connection from that stream. Each of these first checks isConnected(). Results reach callers
 * wrapped in Result, through LiveData for scan, connection state and device type, or through a
 * PublishSubject for notifications. disconnect() ends the link by firing the trigger that
 * completes the shared stream, then disposes the other subscriptions.
 */
package com.fensator.virtualdisplay.data.ble

import android.os.ParcelUuid

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.utils.Result
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.Timeout
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.Arrays
import java.util.UUID
import java.util.concurrent.TimeUnit

import timber.log.Timber

class BleServiceImpl(private val rxBleClient: RxBleClient) : BleService {

    companion object {
        private val SPP_UUID = UUID.fromString("1d761665-ac8c-4c46-a8ec-3bd8fa92e63f")
        private val SYSTEM_ID_UUID = UUID.fromString("00002A23-0000-1000-8000-00805F9B34FB")
    }

    /**
     * Cleared by disposeScan when the scan stream finishes, so it is null once no scan is running.
     */
    private var scanDisposable: Disposable? = null
    private val currentScanObservable: MutableLiveData<Result<ScanResult>> = MutableLiveData()

    private var rxBleDevice: RxBleDevice? = null

    private var connectDisposable: Disposable? = null
    /**
     * Kept after disconnect, but calls that read it first go through isConnected(), which fails
     * once rxBleDevice is null.
     */
    private var connectionObservable: Observable<RxBleConnection>? = null

    private var connectionStateDisposable: Disposable? = null
    private val currentConnectionObservable: MutableLiveData<Result<RxBleConnection.RxBleConnectionState>> = MutableLiveData()

    private val disconnectTriggerSubject: PublishSubject<Unit> = PublishSubject.create()
    private var readDeviceTypeDisposable: Disposable? = null
    private var writeDisposable: CompositeDisposable? = null
    private val writeObservable: PublishSubject<Result<Unit>> = PublishSubject.create()

    private val notifyObservable: PublishSubject<Result<ByteArray>> = PublishSubject.create()
    private var notifyDisposable: Disposable? = null

    override val deviceType: MutableLiveData<Result<DeviceType>> = MutableLiveData()
    /**
     * Starts at 20 and is overwritten only by the value the peripheral grants in requestMtu.
     */
    private var mtu: Int = 20
    private var mtuDisposable: Disposable? = null

    override fun startScan() {
        // Any running scan is disposed first, so at most one scan subscription is alive.
        scanDisposable?.dispose()
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()
        val uuid = ParcelUuid.fromString("194e7e26-85f9-4e57-8d21-7db42adb1edb")
        // Only advertisers of this service UUID are reported.
        val scanFilter = ScanFilter.Builder().setServiceUuid(uuid).build()
        val scanObservable = rxBleClient.scanBleDevices(scanSettings, scanFilter)
            .doFinally(this::disposeScan)
        scanDisposable = scanObservable.subscribe(
            {
                Timber.d(it.toString())
                currentScanObservable.postValue(Result.Success(it))
            },
            {
                Timber.e(it.toString())
                currentScanObservable.postValue(Result.Error(it as Exception))
            }
        )
    }


    override fun stopScan() {
        scanDisposable?.dispose()
    }

    override val scanResult: LiveData<Result<ScanResult>> get() {
        return currentScanObservable
    }

    override fun connect(macAddress: String) {
        rxBleDevice = rxBleClient.getBleDevice(macAddress)
        connectionObservable = prepareConnectionObservable()
        // The first emission means the link is up; MTU and notifications are set up before
        // CONNECTED is posted.
        connectDisposable = connectionObservable!!
            .subscribe({
                requestMtu()
                setupNotification()
                currentConnectionObservable.postValue(Result.Success(RxBleConnection.RxBleConnectionState.CONNECTED))
            }, {
                currentConnectionObservable.postValue(Result.Error(it as Exception))
            })
        // Called after subscribing, so state changes during connection setup are also posted to
        // the same LiveData as the connect result.
        observeConnectionStateChanges()
    }

    private fun observeConnectionStateChanges() {
        // Skips resubscribing while a live state subscription exists; disconnect disposes it, so
        // the next connect observes the new device.
        if (connectionStateDisposable?.isDisposed == false) return
        connectionStateDisposable = rxBleDevice?.observeConnectionStateChanges()?.subscribe({
            currentConnectionObservable.postValue(Result.Success(it))
        }, {
            currentConnectionObservable.postValue(Result.Error(it as Exception))
        })
    }

    override fun disconnect() {
        Timber.d("disconnect")
        // Emitting first completes the takeUntil in the shared stream, which releases the GATT
        // connection before the subscriptions are disposed.
        disconnectTriggerSubject.onNext(Unit)
        connectDisposable?.dispose()
        connectionStateDisposable?.dispose()
        connectDisposable = null
        rxBleDevice = null
        readDeviceTypeDisposable?.dispose()
        writeDisposable?.dispose()
        notifyDisposable?.dispose()
        mtuDisposable?.dispose()
    }

    override val connectionState: LiveData<Result<RxBleConnection.RxBleConnectionState>> get() {
        return currentConnectionObservable
    }

    private fun prepareConnectionObservable(): Observable<RxBleConnection> {
        // With autoConnect false the attempt fails once the 15-second timeout passes.
        return rxBleDevice!!
            .establishConnection(false, Timeout(15, TimeUnit.SECONDS))
            .takeUntil(disconnectTriggerSubject)
            .compose(ReplayingShare.instance())
    }

    fun requestMtu() {
        if (isConnected()) {
            // Asks for 516; if the peripheral grants, say, 247, mtu becomes 247. Errors are
            // ignored, so mtu keeps its old value.
            mtuDisposable = connectionObservable!!
                .firstOrError()
                .flatMap { rxBleConnection ->
                    rxBleConnection.requestMtu(516)
                }
                .subscribe({ mtu ->
                    this.mtu = mtu
                }) { }
        }
    }

    override fun readDeviceType() {
        if (isConnected()) {
            this.readDeviceTypeDisposable = connectionObservable!!
                .firstOrError()
                .flatMap { it.readCharacteristic(SYSTEM_ID_UUID) }
                .subscribe({
                    // Only the first byte decides the type; for example, a value starting with 5
                    // maps to MEVO and 9 maps to UNKNOWN.
                    val product = it[0].toInt()
                    val deviceType = when (product) {
                        4 -> DeviceType.EM4
                        5 -> DeviceType.MEVO
                        7 -> DeviceType.SLIM
                        else -> DeviceType.UNKNOWN
                    }
                    this@BleServiceImpl.deviceType.postValue(Result.Success(deviceType))

                }, {
                    deviceType.postValue(Result.Error(it as Exception))
                })
        }
    }

    override fun write(byteArray: ByteArray): Observable<Result<Unit>> {
        // Delegates to writeForProgram, which checks the connection again; either way an
        // unconnected call yields one Error item.
        return if(isConnected()) {
            writeForProgram(byteArray)
        }
        else {
            Observable.just(Result.Error(IllegalStateException("not connected")))
        }
    }

    override fun writeForProgram(byteArray: ByteArray): Observable<Result<Unit>> {
        return if(isConnected()) {
            // Nothing is written until the caller subscribes; the write then runs on the
            // connection replayed by the shared stream.
            connectionObservable!!.flatMap {
				it.createNewLongWriteBuilder()
                .setBytes(byteArray)
                .setCharacteristicUuid(SPP_UUID)
                .setWriteOperationAckStrategy {
                    // Passes batch acknowledgements straight through, so each next batch is sent
                    // as soon as the previous one is acknowledged.
                    it
                }
                .build()
            }
                .map<Result<Unit>> { Result.Success(Unit) }
                .onErrorReturn {
                    Timber.e(it, "error write program service")
                    Result.Error(it as Exception)
                }
        } else {
            Observable.just(Result.Error(java.lang.IllegalStateException("not connected")))
        }
    }

	private fun setupNotification() {
        if(isConnected()) {
            Timber.d("setup notification")
            notifyDisposable = connectionObservable!!
                .flatMap {
                    it.setupNotification(SPP_UUID)
                }
                .flatMap { it }
                .doOnSubscribe {
                    Timber.d("Subscribed notification")
                }
                .doFinally {
                    Timber.d("disposed notification")
                }.subscribe({
                    Timber.d("notify service: ${Arrays.toString(it)}")
                    // Values are pushed into the subject, so only subscribers already attached
                    // when a value arrives receive it.
                    notifyObservable.onNext(Result.Success(it))
                }, {
                    Timber.e(it, "error notify service")
                    notifyObservable.onNext(Result.Error(it as Exception))
                })
        }
    }

    private fun isConnected(): Boolean {
        // Reads the device's own current state rather than the connect subscription, so it turns
        // false as soon as the link drops.
        return rxBleDevice != null && rxBleDevice!!.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED
    }

    private fun disposeScan() {
        scanDisposable = null
    }

    override fun notify(): PublishSubject<Result<ByteArray>> {
        return notifyObservable
    }

    override fun writeStatus(): PublishSubject<Result<Unit>> {
        return writeObservable
    }
}
