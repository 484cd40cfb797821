/*
 * Builds the Intent that opens PreferencesActivity from a given Context, as an ActivityArgs
 * implementation.
 */
package com.fensator.virtualdisplay.app.preferences

import android.content.Context
import android.content.Intent
import com.fensator.virtualdisplay.utils.ActivityArgs

class PreferencesActivityArgs: ActivityArgs {
    override fun intent(activity: Context) = Intent(activity, PreferencesActivity::class.java)
}
