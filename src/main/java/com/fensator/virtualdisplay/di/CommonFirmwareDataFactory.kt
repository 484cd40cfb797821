/*
 * Assembles the firmware-data use case from five collaborators that are each resolved from the
 * Koin registry and passed to FirmwareDataDomainUseCase. The dependencies are resolved one after
 * another, in the order written, on every invoke, and a new use case is constructed each time. The
 * request parameters are not read, unlike the slim variant, which builds the same result type from
 * a device address.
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

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CommonFirmwareDataFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, CommonFirmwareDataUseCase> {
	override fun invoke(parameters: ParameterList): CommonFirmwareDataUseCase {
			// Resolving by interface type keeps this factory independent of whichever
			// implementation the module binds.
			val readIdentityUseCase:ReadIdentityUseCaseInterface = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadIdentityUseCaseInterface::class, null, emptyParameterDefinition()))
			// The lookup uses the qualifier generic-write-response and the raw interface class.
			// Because Kotlin erases generics at runtime, the WriteResponse type argument is an
			// unchecked assumption here. A binding with another type argument would only fail when
			// it is first used.
			val firmwareGenericUseCase:BaseUseCaseWithCommandInterface<WriteResponse> = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("generic-write-response", BaseUseCaseWithCommandInterface::class, null, emptyParameterDefinition()))
			val statusUseCase:ReadControllerStatusUseCaseInterface = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadControllerStatusUseCaseInterface::class, null, emptyParameterDefinition()))
			val runStopUseCase:RunStopUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", RunStopUseCase::class, null, emptyParameterDefinition()))
			val firmwareFileUseCase:FirmwareFileUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", FirmwareFileUseCase::class, null, emptyParameterDefinition()))
			// The arguments are positional, so their order must track the
			// FirmwareDataDomainUseCase constructor.
			return FirmwareDataDomainUseCase(readIdentityUseCase,firmwareGenericUseCase,statusUseCase,runStopUseCase,firmwareFileUseCase)
	}
}
