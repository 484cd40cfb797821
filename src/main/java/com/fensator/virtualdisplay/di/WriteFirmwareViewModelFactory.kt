/*
 * Builds the firmware-writing view model from a caller-supplied firmware use case and an identity
 * reader resolved from the module.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.firmware.WriteFirmwareViewModel
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/**
 * The firmware use case is passed in as the first parameter.
 */
internal class WriteFirmwareViewModelFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, WriteFirmwareViewModel> {

    /**
     * The firmware use case comes from the caller rather than the module, so whoever requests this
     * view model decides which firmware use case it drives.
     */
    override fun invoke(parameterList: ParameterList): WriteFirmwareViewModel = WriteFirmwareViewModel(
        parameterList.component1<CommonFirmwareDataUseCase>(), module.get<ReadIdentityUseCaseInterface>()
    )
}
