/*
 * Contract for starting a datalog read, stopping a running controller program, exposing progress
 * as an Observable of ReadDatalogState, releasing subscriptions and reporting the command count.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import androidx.documentfile.provider.DocumentFile

import com.fensator.virtualdisplay.domain.model.DeviceType

import io.reactivex.Observable

interface ReadDatalogBleUseCaseInterface {
    fun readDatalog(
        deviceType: DeviceType,
        controllerName: String,
        path: DocumentFile,
        support32Bytes: Boolean
    )

    fun stopProgram(support32Bits: Boolean, deviceType: DeviceType)

    val state: Observable<ReadDatalogState>

    fun clear()

    fun getNumberOfCommand(): Int
}
