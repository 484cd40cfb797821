package com.fensator.virtualdisplay.data.prefs

import android.content.Context

class SharedPreferenceStorage(context: Context) : PreferenceStorage {
    /**
     * MODE_PRIVATE keeps this preference file readable only by this app.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Agreement, location and haptics start false on a fresh install.
     */
    override var agreementAccepted by BooleanPreference(prefs, PREF_AGREEMENT_ACCEPTED, false)
    override var devicesConnected by StringPreference(prefs, PREF_DEVICES_CONNECTED, null)
    override var lastConnectedDevices by StringPreference(prefs, PREF_LAST_CONNECTED_DEVICES, null)
    override var hapticFeedbackEnabled by BooleanPreference(prefs, PREF_HAPTIC_FEEDBACK_ENABLED, false)
    override var locationAccepted by BooleanPreference(prefs, PREF_LOCATION_ACCEPTED, false)

    /**
     * Renaming PREFS_NAME or any key orphans values already saved under the old name.
     */
    companion object {
        const val PREFS_NAME = "fensator"
        const val PREF_AGREEMENT_ACCEPTED = "pref_agreement_accepted"
        const val PREF_DEVICES_CONNECTED = "pref_devices_connected"
        const val PREF_LAST_CONNECTED_DEVICES = "pref_last_connected_devices"
        const val PREF_HAPTIC_FEEDBACK_ENABLED = "pref_haptic_feedback_enabled"
        const val PREF_LOCATION_ACCEPTED = "pref_location_accepted"
    }
}
