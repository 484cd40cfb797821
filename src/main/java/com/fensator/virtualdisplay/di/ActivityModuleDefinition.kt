package com.fensator.virtualdisplay.di

import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.app.scan.ScanViewModel
import com.fensator.virtualdisplay.domain.ble.ObserveScanResultUseCase
import com.fensator.virtualdisplay.domain.ble.StartScanActionUseCase
import com.fensator.virtualdisplay.domain.ble.StopScanActionUseCase
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.factory

/**
 * Module definition which defines the scan ViewModel and the scan use cases it depends on.
 */
private object ActivityModuleDefinition : Function1<ModuleDefinition, Unit> {
  override fun invoke(module: ModuleDefinition) {
    // Makes factory and get act on this module.
    with(module) {
      // ViewModel definitions
      factory { ScanViewModel(get(), get(), get(), 5000L) }
        .bind(ViewModel::class)

      // UseCase definitions
      factory<StartScanActionUseCase>()
      // Builder factories create a fresh instance per request, filling constructor arguments from
      // the container, so each ScanViewModel gets its own use cases.
      factory<StopScanActionUseCase>()
      factory<ObserveScanResultUseCase>()
    }
  }
}

internal fun ModuleDefinition.scanActivityModule() = ActivityModuleDefinition(this)
