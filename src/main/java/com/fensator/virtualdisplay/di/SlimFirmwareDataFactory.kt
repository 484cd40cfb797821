/*
 * Builds the slim firmware-data use case for one device, identified by a MAC address string passed
 * in when the definition is requested. Before construction it resolves nine collaborators from the
 * Koin registry, in the order written: the five that the common variant also resolves, then raw
 * command reading and disconnect, connection observation and connect actions. The result is
 * exposed as CommonFirmwareDataUseCase, so callers receive the same contract whichever factory
 * produced it. A new object is constructed on every invoke.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.firmware.WriteResponse
import com.fensator.virtualdisplay.domain.FirmwareFileUseCase
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.ConnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.DisconnectActionUseCase
import com.fensator.virtualdisplay.domain.ble.ObserveConnectResultUseCase
import com.fensator.virtualdisplay.domain.ble.ReadCommandRawDataUseCase
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.SlimFirmwareDataDomainUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class SlimFirmwareDataFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, CommonFirmwareDataUseCase> {
	override fun invoke(parameters: ParameterList): CommonFirmwareDataUseCase {
			// The address is read before any lookup. It must be the first request parameter and a
			// String, because component1 takes position zero and casts it to String. Requests that
			// pass something else there fail at this cast.
			val deviceMacAddress:String = parameters.component1<String>()
			val readIdentityUseCase:ReadIdentityUseCaseInterface = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadIdentityUseCaseInterface::class, null, emptyParameterDefinition()))
			// The same qualified, type-erased lookup as the common factory: the WriteResponse
			// argument is not checked when the instance is resolved.
			val firmwareGenericUseCase:BaseUseCaseWithCommandInterface<WriteResponse> = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("generic-write-response", BaseUseCaseWithCommandInterface::class, null, emptyParameterDefinition()))
			val statusUseCase:ReadControllerStatusUseCaseInterface = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadControllerStatusUseCaseInterface::class, null, emptyParameterDefinition()))
			val runStopUseCase:RunStopUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", RunStopUseCase::class, null, emptyParameterDefinition()))
			val firmwareFileUseCase:FirmwareFileUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", FirmwareFileUseCase::class, null, emptyParameterDefinition()))
			// These four extra dependencies give this variant its own connect and disconnect
			// handling and raw command reads.
			val readCommandRawDataUseCase:ReadCommandRawDataUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadCommandRawDataUseCase::class, null, emptyParameterDefinition()))
			val disconnectActionUseCase:DisconnectActionUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", DisconnectActionUseCase::class, null, emptyParameterDefinition()))
			val observeConnectionUseCase:ObserveConnectResultUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ObserveConnectResultUseCase::class, null, emptyParameterDefinition()))
			val connectActionUseCase:ConnectActionUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ConnectActionUseCase::class, null, emptyParameterDefinition()))
			// Arguments are positional: the device address sits seventh, between the raw-data
			// reader and the disconnect action, so reordering the constructor requires editing
			// this call.
			return SlimFirmwareDataDomainUseCase(readIdentityUseCase,firmwareGenericUseCase,statusUseCase,runStopUseCase,firmwareFileUseCase,readCommandRawDataUseCase,deviceMacAddress,disconnectActionUseCase,observeConnectionUseCase,connectActionUseCase)
	}
}
