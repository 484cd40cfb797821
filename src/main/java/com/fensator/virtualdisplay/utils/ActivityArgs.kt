package com.fensator.virtualdisplay.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * The arguments of an activity: they build the intent that starts it.
 */
interface ActivityArgs {

    fun intent(activity: Context): Intent

    fun launch(activity: Context) = activity.startActivity(intent(activity))

    fun launchForResult(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(intent(activity), requestCode)
}
