/*
 * Closed set of states a program screen can be in: connection outcomes (connected with its Device,
 * disconnected, in progress, failed with a FensatorError) and screen results (loaded
 * ScreenResponse, skipped, failed).
 */
package com.fensator.virtualdisplay.app.program

import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.ScreenResponse

sealed class ProgramState {
    object SuccessDisconnected : ProgramState()
    data class SuccessConnected(val device: Device) : ProgramState()
    data class ErrorConnected(val error: FensatorError) : ProgramState()
    object InProgressConnected : ProgramState()
    data class ScreenSuccess(val data: ScreenResponse) : ProgramState()
    object ScreenSkip : ProgramState()
    object ScreenError : ProgramState()
}
