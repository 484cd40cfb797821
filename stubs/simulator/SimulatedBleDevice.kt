// Stand-in for the Bluetooth LE radio (RxAndroidBle's RxBleDevice), in front of simulated EM4,
// MEVO and SLIM controllers (devices that can't be had here).
package simulator

import android.bluetooth.BluetoothDevice
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.Timeout
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble2.exceptions.BleGattCallbackTimeoutException
import com.polidea.rxandroidble2.exceptions.BleGattOperationType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * A device seen by the radio, known by its address. It connects when its controller is in range
 * and free; the connection ends when the subscriber disposes it, when the controller drops the
 * link ([15 00], connection timeout) or when it leaves the range.
 */
class SimulatedBleDevice internal constructor(
    private val client: SimulatedBleClient,
    private val macAddress: String
) : RxBleDevice {

    private val stateSubject = BehaviorSubject.createDefault(RxBleConnectionState.DISCONNECTED)
    private val state = stateSubject.toSerialized()

    @Volatile
    private var connection: SimulatedBleConnection? = null

    internal val isDisconnected: Boolean
        get() = connection == null

    override fun getName(): String? = client.controller(macAddress)?.deviceName

    override fun getMacAddress(): String = macAddress

    override fun getConnectionState(): RxBleConnectionState = stateSubject.value!!

    /** True while the app's own disposal takes the link down (see [establishConnection]). */
    @Volatile
    private var closedByApp = false

    /** The changes only, as the real device reports them. */
    override fun observeConnectionStateChanges(): Observable<RxBleConnectionState> =
        state.distinctUntilChanged().skip(1).filter { !closedByApp }

    /** Without a timeout the attempt ends after 30 s, as Android's own connection attempt. */
    override fun establishConnection(autoConnect: Boolean): Observable<RxBleConnection> =
        establishConnection(autoConnect, Timeout(30, TimeUnit.SECONDS))

    /**
     * Emits the connection (state CONNECTED) once the controller is in range and not connected to
     * anyone else; with autoConnect it waits for that as long as needed, otherwise it fails with a
     * connection timeout after [timeout]. Disposing disconnects.
     */
    override fun establishConnection(autoConnect: Boolean, timeout: Timeout): Observable<RxBleConnection> =
        Observable.create { emitter ->
            if (connection != null || getConnectionState() != RxBleConnectionState.DISCONNECTED) {
                emitter.tryOnError(BleAlreadyConnectedException(macAddress))
                return@create
            }
            state.onNext(RxBleConnectionState.CONNECTING)
            val tasks = CompositeDisposable()
            var current: SimulatedBleConnection? = null
            if (!autoConnect) {
                tasks.add(client.scheduler.scheduleDirect({
                    if (current == null) {
                        tasks.dispose()
                        state.onNext(RxBleConnectionState.DISCONNECTED)
                        emitter.tryOnError(BleGattCallbackTimeoutException(null, BleGattOperationType.CONNECTION_STATE))
                    }
                }, timeout.timeout, timeout.timeUnit))
            }
            // The attempt succeeds at the first check that finds the controller in range.
            val attempt = SerialDisposable()
            tasks.add(attempt)
            attempt.set(client.scheduler.schedulePeriodicallyDirect({
                val controller = client.controller(macAddress)
                if (current == null && controller != null && controller.link == null && !emitter.isDisposed) {
                    current = SimulatedBleConnection(client, this, controller) { error ->
                        // The controller dropped the link.
                        tasks.dispose()
                        connection = null
                        state.onNext(RxBleConnectionState.DISCONNECTED)
                        emitter.tryOnError(error)
                    }.also { connection = it }
                    attempt.dispose()
                    tasks.add(current!!.startWatchdog())
                    state.onNext(RxBleConnectionState.CONNECTED)
                    emitter.onNext(current!!)
                }
            }, CONNECT_DELAY_MILLIS, CONNECT_DELAY_MILLIS, TimeUnit.MILLISECONDS))
            emitter.setCancellable {
                tasks.dispose()
                current?.close(null)
                connection = null
                if (getConnectionState() != RxBleConnectionState.DISCONNECTED) {
                    // Android reports the end of a link the app closed itself later, from the GATT
                    // callback, when the app has already dropped its watch on the changes: they do
                    // not reach it.
                    closedByApp = true
                    state.onNext(RxBleConnectionState.DISCONNECTING)
                    state.onNext(RxBleConnectionState.DISCONNECTED)
                    closedByApp = false
                }
            }
        }

    override fun getBluetoothDevice(): BluetoothDevice = throw UnsupportedOperationException()

    override fun toString() = "SimulatedBleDevice($macAddress)"

    private companion object {
        const val CONNECT_DELAY_MILLIS = 50L
    }
}
