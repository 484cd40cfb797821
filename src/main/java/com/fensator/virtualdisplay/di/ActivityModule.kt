package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.devicepassword.UpdateDevicePasswordViewModel
import com.fensator.virtualdisplay.app.preferences.PreferencesViewModel
import com.fensator.virtualdisplay.app.runstop.RunStopViewModel
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledActionUseCase
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import org.koin.androidx.viewmodel.experimental.builder.viewModel
import org.koin.dsl.module.module
import org.koin.experimental.builder.factory

/**
 * DI module for all the Activities.
 */
internal val activityModule = module {
    // Modules scopes
    module("LaunchActivity") {
        // Each Activity's definitions sit under a module path named after it, so they are kept
        // apart from the other Activities' paths.
        launchActivityModule()
    }
    module("ScanActivity") {
        scanActivityModule()
    }
    module("DeviceActivity") {
        deviceActivityModule()

        // ViewModels built through their constructor
        viewModel<RunStopViewModel>()
        // Koin resolves each constructor parameter, so every parameter type must be defined in
        // this path or a parent one.
        viewModel<UpdateDevicePasswordViewModel>()
    }

    // Module scope for the PreferencesActivity
    module("PreferencesActivity") {
        // ViewModel for the PreferencesActivity
        viewModel<PreferencesViewModel>()

        // UseCases for the PreferencesActivity
        factory<HapticFeedbackEnabledUseCase>()
        // Factory definitions give a new instance on every injection; nothing is kept between
        // requests.
        factory<HapticFeedbackEnabledActionUseCase>()
    }
}
