package com.fensator.virtualdisplay.app.about

import android.content.Context
import android.content.Intent
import com.fensator.virtualdisplay.utils.ActivityArgs

/**
 * Builds an explicit intent for AboutActivity with no extras.
 */
class AboutActivityArgs : ActivityArgs {
    override fun intent(activity: Context): Intent = Intent(activity, AboutActivity::class.java)
}
