// Stand-in for the Bluetooth LE radio (RxAndroidBle's RxBleClient), in front of simulated EM4,
// MEVO and SLIM controllers (devices that can't be had here).
package simulator

import android.os.ParcelUuid
import android.util.SparseArray
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleScanResult
import com.polidea.rxandroidble2.scan.BackgroundScanner
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanRecord
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The radio: it sees the controllers of [controllers] (in range; tests may add, remove or empty
 * them) and runs every emission (advertisements, GATT answers, notifications) in order on
 * [scheduler], one background thread (see [SimulatedRadio.scheduler]).
 */
class SimulatedBleClient(
    val controllers: MutableList<SimulatedController> = CopyOnWriteArrayList(),
    val scheduler: Scheduler = SimulatedRadio.scheduler,
    /** Time between two advertisements; the controllers in range advertise in turn. */
    var advertisingIntervalMillis: Long = 100
) : RxBleClient() {

    private val devices = ConcurrentHashMap<String, SimulatedBleDevice>()

    /** The controller with this address, if in range. */
    fun controller(macAddress: String): SimulatedController? =
        controllers.firstOrNull { it.macAddress.equals(macAddress, ignoreCase = true) }

    /** One device object per address, as the real client keeps them. */
    override fun getBleDevice(macAddress: String): RxBleDevice =
        devices.getOrPut(macAddress.uppercase()) { SimulatedBleDevice(this, macAddress.uppercase()) }

    /**
     * Advertisements while subscribed: every [advertisingIntervalMillis] the next controller in
     * range that is not connected (a connected controller stops advertising) and that passes one
     * of [scanFilters] (service UUID with its mask, name, address; none = all). With
     * CALLBACK_TYPE_FIRST_MATCH each controller is reported once.
     */
    override fun scanBleDevices(scanSettings: ScanSettings, vararg scanFilters: ScanFilter): Observable<ScanResult> {
        val firstMatch = scanSettings.callbackType == ScanSettings.CALLBACK_TYPE_FIRST_MATCH
        val scan = Observable.interval(0, advertisingIntervalMillis, TimeUnit.MILLISECONDS, scheduler)
            .flatMapMaybe { tick ->
                val advertising = controllers.filter { c ->
                    (getBleDevice(c.macAddress) as SimulatedBleDevice).isDisconnected &&
                            (scanFilters.isEmpty() || scanFilters.any { matches(it, c) })
                }
                if (advertising.isEmpty()) {
                    Maybe.empty()
                } else {
                    val c = advertising[(tick % advertising.size).toInt()]
                    // A small, repeatable fluctuation of the signal from one round to the next.
                    val rssi = c.rssi + JITTER[((tick / advertising.size) % JITTER.size).toInt()]
                    Maybe.just(
                        ScanResult(
                            getBleDevice(c.macAddress), rssi, System.nanoTime(),
                            if (firstMatch) ScanCallbackType.CALLBACK_TYPE_FIRST_MATCH else ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES,
                            SimulatedScanRecord(c.deviceName)
                        )
                    )
                }
            }
        return if (firstMatch) scan.distinct { it.bleDevice.macAddress } else scan
    }

    private fun matches(filter: ScanFilter, c: SimulatedController): Boolean {
        filter.deviceName?.let { if (it != c.deviceName) return false }
        filter.deviceAddress?.let { if (!it.equals(c.macAddress, ignoreCase = true)) return false }
        filter.serviceUuid?.let { wanted ->
            val mask = filter.serviceUuidMask?.uuid
            val match = if (mask == null) {
                wanted.uuid == SERVICE_UUID
            } else {
                (wanted.uuid.mostSignificantBits and mask.mostSignificantBits) ==
                        (SERVICE_UUID.mostSignificantBits and mask.mostSignificantBits) &&
                        (wanted.uuid.leastSignificantBits and mask.leastSignificantBits) ==
                        (SERVICE_UUID.leastSignificantBits and mask.leastSignificantBits)
            }
            if (!match) return false
        }
        // Nothing else is advertised: a filter on service data or manufacturer data never matches.
        if (filter.serviceData != null || filter.manufacturerData != null || filter.serviceSolicitationUuid != null) return false
        return true
    }

    override fun getBondedDevices(): Set<RxBleDevice> = throw UnsupportedOperationException()

    @Deprecated("Deprecated in RxBleClient")
    override fun scanBleDevices(vararg filterServiceUUIDs: UUID): Observable<RxBleScanResult> =
        throw UnsupportedOperationException()

    override fun getBackgroundScanner(): BackgroundScanner = throw UnsupportedOperationException()

    override fun observeStateChanges(): Observable<State> = throw UnsupportedOperationException()

    override fun getState(): State = throw UnsupportedOperationException()

    override fun isScanRuntimePermissionGranted(): Boolean = throw UnsupportedOperationException()

    override fun getRecommendedScanRuntimePermissions(): Array<String> = throw UnsupportedOperationException()

    companion object {
        /** The service every controller advertises. */
        val SERVICE_UUID: UUID = UUID.fromString("194e7e26-85f9-4e57-8d21-7db42adb1edb")
        private val JITTER = intArrayOf(0, -2, 1, -1)
    }
}

/**
 * An advertisement: flags, the complete list of 128-bit services (the controllers' service) and
 * the complete local name, with the raw bytes built the same way.
 */
class SimulatedScanRecord(private val name: String) : ScanRecord {

    override fun getAdvertiseFlags(): Int = 0x06

    override fun getServiceUuids(): List<ParcelUuid> = listOf(ParcelUuid(SimulatedBleClient.SERVICE_UUID))

    override fun getServiceSolicitationUuids(): List<ParcelUuid> = emptyList()

    override fun getManufacturerSpecificData(): SparseArray<ByteArray> = SparseArray()

    override fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? = null

    override fun getServiceData(): Map<ParcelUuid, ByteArray> = emptyMap()

    override fun getServiceData(serviceDataUuid: ParcelUuid): ByteArray? = null

    override fun getTxPowerLevel(): Int = Int.MIN_VALUE

    override fun getDeviceName(): String = name

    override fun getBytes(): ByteArray {
        val uuid = SimulatedBleClient.SERVICE_UUID
        // 128-bit UUIDs are advertised least significant byte first.
        val uuidBytes = (java.nio.ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits)
            .putLong(uuid.leastSignificantBits).array()).reversedArray()
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        return byteArrayOf(2, 0x01, 0x06) +
                byteArrayOf(17, 0x07) + uuidBytes +
                byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    override fun toString() = "SimulatedScanRecord(name=$name, service=${SimulatedBleClient.SERVICE_UUID})"
}
