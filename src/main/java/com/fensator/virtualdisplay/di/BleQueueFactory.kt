/*
 * Supplies the BleQueue for the Koin container by resolving the BleService and handing it to
 * BleQueueImpl; the request parameters are ignored.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.data.ble.BleQueueImpl
import com.fensator.virtualdisplay.data.ble.BleService

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BleQueueFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, BleQueue> {
	override fun invoke(parameters: ParameterList): BleQueue {
			val service:BleService = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BleService::class, null, emptyParameterDefinition()))
			// Callers see only the BleQueue interface, so the concrete queue can change here
			// without touching them.
			return BleQueueImpl(service)
	}
}
