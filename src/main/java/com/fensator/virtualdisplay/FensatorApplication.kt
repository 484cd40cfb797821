/*
 * Sets up app-wide services once the process starts: Koin dependency injection from appModule,
 * RxAndroidBle log output, and a global RxJava error handler for errors that reach no subscriber.
 */
package com.fensator.virtualdisplay

import android.app.Application
import com.fensator.virtualdisplay.di.appModule
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.android.startKoin

class FensatorApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin(this, appModule)

        // Int.MAX_VALUE is above every Android log priority, so RxAndroidBle prints no log lines.
        RxBleClient.updateLogOptions(LogOptions.Builder().setLogLevel(Int.MAX_VALUE).build())

        // Swallow BLE errors that could no longer be delivered to a subscriber; rethrow everything else
        RxJavaPlugins.setErrorHandler { e: Throwable ->
            if (e !is UndeliverableException || e.cause !is BleException) {
                throw e
            }
        }
    }
}
