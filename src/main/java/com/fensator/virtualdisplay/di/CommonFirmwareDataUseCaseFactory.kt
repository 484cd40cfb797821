/*
 * Supplies Koin with a factory that builds the firmware data use case from five dependencies
 * resolved out of the enclosing module definition. The parameter list passed to invoke is ignored,
 * so each call wires a new use case purely from module definitions. The write dependency is the
 * one registered under the name "generic-write-response".
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.firmware.WriteResponse
import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.FirmwareDataDomainUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/**
 * Builds a FirmwareDataDomainUseCase.
 */
internal class CommonFirmwareDataUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, CommonFirmwareDataUseCase> {

    /**
     * Each dependency is looked up at call time, so all five definitions, including the named
     * write one, must already be registered in the module when this factory runs.
     */
    override fun invoke(parameterList: ParameterList): CommonFirmwareDataUseCase = FirmwareDataDomainUseCase(
        module.get<ReadIdentityUseCaseInterface>(),
        module.get<BaseUseCaseWithCommandInterface<WriteResponse>>("generic-write-response"),
        module.get<ReadControllerStatusUseCaseInterface>(),
        module.get<RunStopUseCase>(),
        module.get<FirmwareFileUseCase>()
    )
}
