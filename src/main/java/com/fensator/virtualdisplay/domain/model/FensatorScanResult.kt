/*
 * Extends the RxAndroidBle scan result with a device type and hands every scan field straight to
 * the superclass.
 */
package com.fensator.virtualdisplay.domain.model

import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanRecord
import com.polidea.rxandroidble2.scan.ScanResult

data class FensatorScanResult(
    private val _bleDevice: RxBleDevice,
    private val _rssi: Int,
    private val _timestampNanos: Long,
    private val _callbackType: ScanCallbackType,
    private val _scanRecord: ScanRecord,
    val deviceType: DeviceType
) : ScanResult(_bleDevice, _rssi, _timestampNanos, _callbackType, _scanRecord) {
    /**
     * Copies all fields of an existing scan result and sets the type to UNKNOWN. A known type has
     * to come through the primary constructor or copy.
     */
    constructor(scanResult: ScanResult) : this(
        scanResult.bleDevice,
        scanResult.rssi,
        scanResult.timestampNanos,
        scanResult.callbackType,
        scanResult.scanRecord,
        DeviceType.UNKNOWN
    )
}
