package com.fensator.virtualdisplay.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * MainThread (UI Thread) implementation based on a [Scheduler]
 * which will execute actions on the Android UI thread
 */
class UiThread : PostExecutionThread {
    override val scheduler: Scheduler get() {
        // Work scheduled here runs on the main Looper, where views may be touched.
        return AndroidSchedulers.mainThread()
    }
}
