/*
 * Declares the app's persisted settings: consent flags, two device strings and a haptic toggle.
 */
package com.fensator.virtualdisplay.data.prefs

interface PreferenceStorage {
    var locationAccepted: Boolean
    var agreementAccepted: Boolean
    var devicesConnected: String?
    var lastConnectedDevices: String?
    var hapticFeedbackEnabled: Boolean
}
