/*
 * Supplies a BleNotify by looking up the BleService in the Koin registry that the given module
 * definition can reach, then wrapping it; nothing from the request parameters is used.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.ble.BleNotify

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BleNotifyFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, BleNotify> {
	override fun invoke(parameters: ParameterList): BleNotify {
			// The declared non-null type means this line yields a usable service or does not
			// complete.
			val service:BleService = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BleService::class, null, emptyParameterDefinition()))
			return BleNotify(service)
	}
}
