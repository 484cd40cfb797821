/*
 * Singleton screen states for the device-password flow: read or write succeeded, loading, unable
 * to protect, or error.
 */
package com.fensator.virtualdisplay.app.devicepassword

sealed class UpdateDevicePasswordState {
    object SetPasswordSuccess: UpdateDevicePasswordState()
    object ReadPasswordStateSuccess: UpdateDevicePasswordState()
    object Loading: UpdateDevicePasswordState()
    object CantProtect: UpdateDevicePasswordState()
    object Error: UpdateDevicePasswordState()
}
