/*
 * Supplies a WriteToBle by resolving the BleService from the Koin registry reached through the
 * module definition and wrapping it.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.ble.WriteToBle

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class WriteToBleFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, WriteToBle> {
	override fun invoke(parameters: ParameterList): WriteToBle {
			val service:BleService = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BleService::class, null, emptyParameterDefinition()))
			// The incoming parameters are ignored, so each WriteToBle differs only by whichever
			// service the registry returns.
			return WriteToBle(service)
	}
}
