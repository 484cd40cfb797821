/*
 * Lists the states a firmware write publishes to observers. They run from Idle through
 * compatibility checks, reading and stopping the controller, and file and language setup, to write
 * progress and then either the finish or an error. Object states carry no data, and data class
 * states carry the value tied to that step.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileDescriptor
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage

sealed class WriteFirmwareState {
    object Idle : WriteFirmwareState()
    data class ShowCompatibilityState(val compatibilityState: CompatibilityState) : WriteFirmwareState()
    object InvalidCompatibility : WriteFirmwareState()
    object CheckCompatibility : WriteFirmwareState()
    data class BypassDisconnection(val bypass: Boolean) : WriteFirmwareState()
    object ReadingControllerState: WriteFirmwareState()
    object StoppingController: WriteFirmwareState()
    data class SetupWithVersionAndLanguage(val firmwareFileDescriptor: FirmwareFileDescriptor): WriteFirmwareState()
    object ErrorReadingFirmwareFile: WriteFirmwareState()
    /**
     * selectedLanguage pairs a String key with its FirmwareLanguage.
     */
    data class SetupWithLanguage(val name: String, val selectedLanguage: Pair<String, FirmwareLanguage>):WriteFirmwareState()
    object ProgramIsRunningOnController: WriteFirmwareState()
    data class StartWritingFirmware(val total: Int): WriteFirmwareState()
    data class UpdateProgress(val progression: Int): WriteFirmwareState()
    object ErrorUpdateFirmware: WriteFirmwareState()
    object FinishWritingFirmware: WriteFirmwareState()
}
