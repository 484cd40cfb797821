/*
 * Declares the firmware update contract. Its lookups resolve a file name, version or file
 * descriptor from a code8 value and may throw IOException. The write steps return nothing.
 * Progress and outcomes reach callers only as WriteFirmwareState values on the state subject.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.firmware.Firmware
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileDescriptor
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileNameAndVersion
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage

import io.reactivex.subjects.PublishSubject

import java.io.IOException

interface FirmwareDataUseCase {

    @Throws(IOException::class)
    fun getVersionAndFileName(code8: String, language: String): FirmwareFileNameAndVersion?
    @Throws(IOException::class)
    fun getFileName(code8: String, version: String, language: FirmwareLanguage): String
    @Throws(IOException::class)
    fun getFirmwareFileDescriptor(code8: String): FirmwareFileDescriptor?

    val state: PublishSubject<WriteFirmwareState>
    fun writeFirmware()
    fun readIdentity(firmware: Firmware, deviceType: DeviceType)
    fun writeFirmware(fileName: String, deviceType: DeviceType)
    fun proceedToChangeFirmware()
    fun modifyTabConf()
    fun stopProgram(deviceType: DeviceType)
    fun clear()
}
