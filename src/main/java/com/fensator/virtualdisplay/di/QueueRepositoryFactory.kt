/*
 * Supplies the QueueRepository for the container by resolving the shared BleService from the Koin
 * registry and passing it to QueueRepositoryImpl, ignoring any request parameters.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.data.ble.QueueRepository
import com.fensator.virtualdisplay.data.ble.QueueRepositoryImpl

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class QueueRepositoryFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, QueueRepository> {
	override fun invoke(parameters: ParameterList): QueueRepository {
			val service:BleService = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BleService::class, null, emptyParameterDefinition()))
			// The declared return type hides the implementation class from everything that injects
			// the repository.
			return QueueRepositoryImpl(service)
	}
}
