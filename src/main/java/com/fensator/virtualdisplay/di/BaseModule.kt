/*
 * Registers the app's shared singletons with Koin: preference storage and the RxBleClient are
 * built from the Android context, and one Moshi instance is shared.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.data.ble.BleServiceImpl
import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.data.prefs.SharedPreferenceStorage
import com.polidea.rxandroidble2.RxBleClient
import com.squareup.moshi.Moshi

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val baseModule = module {

    single<PreferenceStorage> { SharedPreferenceStorage(androidContext()) }

    single { RxBleClient.create(androidContext()) }
    // get() resolves the RxBleClient singleton above, so every BleService shares that one client.
    single<BleService> { BleServiceImpl(get()) }

    single { Moshi.Builder().build() }
}

val appModule = listOf(baseModule, activityModule)
