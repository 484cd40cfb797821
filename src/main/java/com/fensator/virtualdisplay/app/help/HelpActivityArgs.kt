/*
 * Builds an explicit Intent that opens HelpActivity from the given context, carrying no extras.
 */
package com.fensator.virtualdisplay.app.help

import android.content.Context
import android.content.Intent
import com.fensator.virtualdisplay.utils.ActivityArgs

class HelpActivityArgs : ActivityArgs {
    override fun intent(activity: Context): Intent = Intent(activity, HelpActivity::class.java)
}
