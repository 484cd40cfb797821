/*
 * Closed set of connection, screen and password states for a device, so observers can branch
 * exhaustively; variants carrying an error, device, screen response, lock time or attempt count
 * are classes, payload-free ones are singletons.
 */
package com.fensator.virtualdisplay.app.device

import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.ScreenResponse

sealed class DeviceState {
    data class ErrorConnected(val error: FensatorError) : DeviceState()
    data class SuccessConnected(val device: Device) : DeviceState()
    data class ScreenSuccess(val data: ScreenResponse) : DeviceState()

    object SuccessDisconnected : DeviceState()
    object Idle : DeviceState()
    object InProgressConnected : DeviceState()
    object ScreenError : DeviceState()
    object ScreenSkip : DeviceState()

    /**
     * Plain class, so two instances with the same timeLock are not equal; equality is by identity.
     */
    class DeviceLocked(val timeLock: Long) : DeviceState()
    data class PasswordNeeded(val attempt: Int) : DeviceState()
    data class UpdateFirmware(val device: Device) : DeviceState()
}
