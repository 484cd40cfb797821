/*
 * Backs PreferenceStorage with one private SharedPreferences file, delegating each property to a
 * small ReadWriteProperty keyed by a companion constant. No value is cached: every get reads the
 * file's current value, and every set writes through with apply(). apply() updates the in-memory
 * map at once and writes to disk in the background.
 */
package com.fensator.virtualdisplay.data.prefs

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPreferenceStorage(context: Context) : PreferenceStorage {
    /**
     * Uses applicationContext, so this storage keeps no reference to a caller's Activity or other
     * short-lived context.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Boolean settings read as false until they are first written.
     */
    override var agreementAccepted by BooleanPreference(prefs, PREF_AGREEMENT_ACCEPTED, false)
    override var devicesConnected by StringPreference(prefs, PREF_DEVICES_CONNECTED, null)
    override var lastConnectedDevices by StringPreference(prefs, PREF_LAST_CONNECTED_DEVICES, null)
    override var hapticFeedbackEnabled by BooleanPreference(prefs, PREF_HAPTIC_FEEDBACK_ENABLED, false)
    override var locationAccepted by BooleanPreference(prefs, PREF_LOCATION_ACCEPTED, false)

    companion object {
        const val PREFS_NAME = "fensator"
        const val PREF_AGREEMENT_ACCEPTED = "pref_agreement_accepted"
        const val PREF_DEVICES_CONNECTED = "pref_devices_connected"
        const val PREF_LAST_CONNECTED_DEVICES = "pref_last_connected_devices"
        const val PREF_HAPTIC_FEEDBACK_ENABLED = "pref_haptic_feedback_enabled"
        const val PREF_LOCATION_ACCEPTED = "pref_location_accepted"
    }
}

class BooleanPreference(
    private val preferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Boolean
) : ReadWriteProperty<Any, Boolean> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
        preferences.getBoolean(name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        preferences.edit().putBoolean(name, value).apply()
    }
}

class StringPreference(
    private val preferences: SharedPreferences,
    private val name: String,
    private val defaultValue: String?
) : ReadWriteProperty<Any, String?> {

    override fun getValue(thisRef: Any, property: KProperty<*>): String? =
        preferences.getString(name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        // Passing null removes the key, so the next get falls back to defaultValue, which is null
        // for every string property here.
        preferences.edit().putString(name, value).apply()
    }
}
