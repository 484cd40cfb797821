/*
 * Registers LaunchViewModel and five preference use cases in a Koin module definition, with each
 * one built by resolving its constructor arguments from the container.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.LaunchViewModel
import com.fensator.virtualdisplay.domain.prefs.AgreementAcceptedActionUseCase
import com.fensator.virtualdisplay.domain.prefs.AgreementAcceptedUseCase
import com.fensator.virtualdisplay.domain.prefs.GetLastConnectedDeviceUseCase
import com.fensator.virtualdisplay.domain.prefs.LocationPermissionActionUseCase
import com.fensator.virtualdisplay.domain.prefs.LocationPermissionUseCase
import org.koin.androidx.viewmodel.experimental.builder.viewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.factory

/**
 * Because this is a function object, it can be passed straight to module() as the definition
 * block, or invoked on an existing definition.
 */
internal object ActivityModuleBody : (ModuleDefinition) -> Unit {
    override fun invoke(
        module: ModuleDefinition
    ) {
        module.run {
            viewModel<LaunchViewModel>()
            // A factory creates a new use case instance on every lookup instead of sharing one.
            factory<AgreementAcceptedUseCase>()
            factory<LocationPermissionUseCase>()
            factory<AgreementAcceptedActionUseCase>()
            factory<LocationPermissionActionUseCase>()
            factory<GetLastConnectedDeviceUseCase>()
        }
    }
}

internal fun ModuleDefinition.launchActivityModule() = ActivityModuleBody(this)
