// Stand-in for the Bluetooth LE radio (RxAndroidBle's RxBleConnection), in front of simulated
// EM4, MEVO and SLIM controllers (devices that can't be had here).
package simulator

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.polidea.rxandroidble2.ConnectionParameters
import com.polidea.rxandroidble2.NotificationSetupMode
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleCustomOperation
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.internal.Priority
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The GATT link to one controller. Every operation runs on the radio's thread in the order it was
 * subscribed, as the real client queues them: the MTU exchange, the System ID read (byte 0 = 4
 * EM4, 5 MEVO, 7 SLIM), the notifications of the data characteristic, and long writes on it whose
 * batches (MTU - 3 bytes) go into the controller; each reply frame goes out as notifications of at
 * most MTU - 3 bytes after the write that completed its request.
 */
class SimulatedBleConnection internal constructor(
    private val client: SimulatedBleClient,
    private val device: SimulatedBleDevice,
    private val controller: SimulatedController,
    private val onLinkLost: (Throwable) -> Unit
) : RxBleConnection, SimulatedController.Link {

    @Volatile
    private var mtu = RxBleConnection.GATT_MTU_MINIMUM

    @Volatile
    private var closed = false
    private var dropRequested = false

    private val notifications = PublishSubject.create<ByteArray>().toSerialized()
    private val lost = CompletableSubject.create()

    init {
        controller.link = this
        controller.lastFrameAt = System.currentTimeMillis()
    }

    /**
     * Ends the link: with no error when the app disposed the connection (its notifications
     * complete), with [error] when the controller dropped it.
     */
    internal fun close(error: Throwable?) {
        if (closed) return
        closed = true
        if (controller.link === this) controller.link = null
        controller.linkClosed()
        if (error == null) {
            lost.onComplete()
            notifications.onComplete()
        } else {
            lost.onError(error)
            notifications.onError(error)
        }
    }

    /** The controller drops the link (status 19: remote user terminated, 8: supervision timeout). */
    private fun drop(status: Int) {
        if (closed) return
        val error = BleDisconnectedException(device.macAddress, status)
        close(error)
        onLinkLost(error)
    }

    override fun dropAfterReplies() {
        dropRequested = true
    }

    /** Once a second: out of range drops the link, and so does the controller's connection timeout. */
    internal fun startWatchdog(): Disposable = client.scheduler.schedulePeriodicallyDirect({
        val timeout = controller.connectionTimeoutSeconds
        when {
            client.controller(controller.macAddress) !== controller -> drop(8)
            timeout > 0 && System.currentTimeMillis() - controller.lastFrameAt > timeout * 1000L -> drop(19)
        }
    }, 1, 1, TimeUnit.SECONDS)

    private fun <T : Any> operation(body: () -> T): Single<T> =
        Single.fromCallable {
            if (closed) throw BleDisconnectedException(device.macAddress, BleDisconnectedException.UNKNOWN_STATUS)
            body()
        }.subscribeOn(client.scheduler)

    /** The controller accepts up to its own maximum. */
    override fun requestMtu(mtu: Int): Single<Int> = operation {
        this.mtu = mtu.coerceIn(RxBleConnection.GATT_MTU_MINIMUM, controller.maxMtu)
        this.mtu
    }

    override fun getMtu(): Int = mtu

    /** System ID (0x2A23), 8 bytes: byte 0 the kind, then the address. */
    override fun readCharacteristic(characteristicUuid: UUID): Single<ByteArray> = operation {
        if (characteristicUuid != SYSTEM_ID_UUID) throw BleCharacteristicNotFoundException(characteristicUuid)
        byteArrayOf(controller.kind.systemId, 0) +
                controller.macAddress.split(":").map { it.toInt(16).toByte() }.toByteArray()
    }

    override fun setupNotification(characteristicUuid: UUID): Observable<Observable<ByteArray>> =
        operation {
            if (characteristicUuid != DATA_UUID) throw BleCharacteristicNotFoundException(characteristicUuid)
            notifications.hide()
        }.toObservable()
            .concatWith(Observable.never())
            .takeUntil(lost.toObservable<Unit>())

    override fun setupNotification(characteristicUuid: UUID, setupMode: NotificationSetupMode) =
        setupNotification(characteristicUuid)

    override fun createNewLongWriteBuilder(): RxBleConnection.LongWriteOperationBuilder = LongWrite()

    /**
     * Splits the bytes into batches of [setMaxBatchSize] (default MTU - 3) and writes them one by
     * one into the controller, emitting each batch once written.
     */
    private inner class LongWrite : RxBleConnection.LongWriteOperationBuilder {
        private var bytes: ByteArray? = null
        private var uuid: UUID? = null
        private var maxBatchSize: Int? = null
        private var ackStrategy: RxBleConnection.WriteOperationAckStrategy? = null

        override fun setBytes(bytes: ByteArray) = apply { this.bytes = bytes }

        override fun setCharacteristicUuid(uuid: UUID) = apply { this.uuid = uuid }

        override fun setMaxBatchSize(maxBatchSize: Int) = apply { this.maxBatchSize = maxBatchSize }

        override fun setWriteOperationAckStrategy(writeOperationAckStrategy: RxBleConnection.WriteOperationAckStrategy) =
            apply { ackStrategy = writeOperationAckStrategy }

        override fun setCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic) =
            throw UnsupportedOperationException()

        override fun setWriteOperationRetryStrategy(writeOperationRetryStrategy: RxBleConnection.WriteOperationRetryStrategy) =
            throw UnsupportedOperationException()

        /**
         * The whole write is one radio operation, as the real client queues it, so two writes
         * never interleave their batches. The replies of the requests it completes come a
         * connection interval ([REPLY_DELAY_MILLIS]) after it: the app sees the write done, and
         * has time to listen, before the first reply notification.
         */
        override fun build(): Observable<ByteArray> = Observable.create<ByteArray> { emitter ->
            val data = bytes ?: throw IllegalArgumentException("setBytes() was not called")
            if (uuid != DATA_UUID) throw BleCharacteristicNotFoundException(uuid)
            if (closed) throw BleDisconnectedException(device.macAddress, BleDisconnectedException.UNKNOWN_STATUS)
            val size = maxBatchSize ?: (mtu - RxBleConnection.GATT_WRITE_MTU_OVERHEAD)
            val replies = mutableListOf<ByteArray>()
            for (i in data.indices step size) {
                if (emitter.isDisposed || closed) break
                val batch = data.copyOfRange(i, minOf(i + size, data.size))
                replies += controller.receive(batch)
                emitter.onNext(batch)
                // The next batch goes once the strategy passes the acknowledgement on.
                ackStrategy?.let { Observable.just(true).compose(it).blockingFirst(true) }
            }
            if (replies.isNotEmpty() || dropRequested) client.scheduler.scheduleDirect({ notify(replies) }, REPLY_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            emitter.onComplete()
        }.subscribeOn(client.scheduler)
    }

    private fun notify(replies: List<ByteArray>) {
        if (closed) return
        val size = mtu - RxBleConnection.GATT_WRITE_MTU_OVERHEAD
        for (frame in replies) {
            for (i in frame.indices step size) notifications.onNext(frame.copyOfRange(i, minOf(i + size, frame.size)))
        }
        if (dropRequested) client.scheduler.scheduleDirect({ drop(19) }, 100, TimeUnit.MILLISECONDS)
    }

    override fun discoverServices(): Single<RxBleDeviceServices> = throw UnsupportedOperationException()

    override fun discoverServices(timeout: Long, timeUnit: TimeUnit): Single<RxBleDeviceServices> =
        throw UnsupportedOperationException()

    override fun setupNotification(characteristic: BluetoothGattCharacteristic): Observable<Observable<ByteArray>> =
        throw UnsupportedOperationException()

    override fun setupNotification(characteristic: BluetoothGattCharacteristic, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        throw UnsupportedOperationException()

    override fun setupIndication(characteristicUuid: UUID): Observable<Observable<ByteArray>> =
        throw UnsupportedOperationException()

    override fun setupIndication(characteristic: BluetoothGattCharacteristic): Observable<Observable<ByteArray>> =
        throw UnsupportedOperationException()

    override fun setupIndication(characteristicUuid: UUID, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        throw UnsupportedOperationException()

    override fun setupIndication(characteristic: BluetoothGattCharacteristic, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        throw UnsupportedOperationException()

    @Deprecated("Deprecated in RxBleConnection")
    override fun getCharacteristic(characteristicUuid: UUID): Single<BluetoothGattCharacteristic> =
        throw UnsupportedOperationException()

    override fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Single<ByteArray> =
        throw UnsupportedOperationException()

    override fun writeCharacteristic(characteristicUuid: UUID, data: ByteArray): Single<ByteArray> =
        throw UnsupportedOperationException()

    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, data: ByteArray): Single<ByteArray> =
        throw UnsupportedOperationException()

    override fun readDescriptor(serviceUuid: UUID, characteristicUuid: UUID, descriptorUuid: UUID): Single<ByteArray> =
        throw UnsupportedOperationException()

    override fun readDescriptor(descriptor: BluetoothGattDescriptor): Single<ByteArray> =
        throw UnsupportedOperationException()

    override fun writeDescriptor(serviceUuid: UUID, characteristicUuid: UUID, descriptorUuid: UUID, data: ByteArray): Completable =
        throw UnsupportedOperationException()

    override fun writeDescriptor(descriptor: BluetoothGattDescriptor, data: ByteArray): Completable =
        throw UnsupportedOperationException()

    override fun requestConnectionPriority(connectionPriority: Int, delay: Long, timeUnit: TimeUnit): Completable =
        throw UnsupportedOperationException()

    override fun observeConnectionParametersUpdates(): Observable<ConnectionParameters> =
        throw UnsupportedOperationException()

    override fun readRssi(): Single<Int> = throw UnsupportedOperationException()

    override fun <T> queue(operation: RxBleCustomOperation<T>): Observable<T> =
        throw UnsupportedOperationException()

    override fun <T> queue(operation: RxBleCustomOperation<T>, priority: Priority): Observable<T> =
        throw UnsupportedOperationException()

    companion object {
        /** Time from a write to its reply: one BLE connection interval. */
        const val REPLY_DELAY_MILLIS = 20L
        /** The data characteristic: requests written, replies notified. */
        val DATA_UUID: UUID = UUID.fromString("1d761665-ac8c-4c46-a8ec-3bd8fa92e63f")
        /** Bluetooth System ID (0x2A23). */
        val SYSTEM_ID_UUID: UUID = UUID.fromString("00002A23-0000-1000-8000-00805F9B34FB")
    }
}
