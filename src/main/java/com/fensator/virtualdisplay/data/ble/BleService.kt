/*
 * Declares the BLE device contract for scanning, connecting, writing and subscribing to
 * notifications, with states exposed as LiveData of Result.
 */
package com.fensator.virtualdisplay.data.ble

import androidx.lifecycle.LiveData

import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.utils.Result
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanResult

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface BleService {
    // States
    val scanResult: LiveData<Result<ScanResult>>
    val connectionState: LiveData<Result<RxBleConnection.RxBleConnectionState>>
    val deviceType: LiveData<Result<DeviceType>>

    // Commands
    fun startScan()

    fun stopScan()

    fun connect(macAddress: String)

    fun disconnect()

    fun writeForProgram(byteArray: ByteArray): Observable<Result<Unit>>

    /**
     * The queue writes each frame through this and treats a non-Success result or a thrown error
     * as a failed write.
     */
    fun write(byteArray: ByteArray): Observable<Result<Unit>>

    /**
     * Source of the raw notification chunks that the queue joins into frames.
     */
    fun notify(): Observable<Result<ByteArray>>

    fun writeStatus(): PublishSubject<Result<Unit>>

    fun readDeviceType()
}
