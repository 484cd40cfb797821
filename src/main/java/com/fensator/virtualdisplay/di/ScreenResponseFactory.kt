/*
 * Builds a ScreenResponseUseCase from a WriteUseCase taken from the Koin registry plus a scheduler
 * and a UI-thread helper; parameters are ignored.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.ScreenResponseUseCase
import com.fensator.virtualdisplay.domain.ble.WriteUseCase
import com.fensator.virtualdisplay.utils.JobScheduler
import com.fensator.virtualdisplay.utils.UiThread

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ScreenResponseFactory(private val thisModule:ModuleDefinition) : Function1<ParameterList, ScreenResponseUseCase> {
	override fun invoke(parameters: ParameterList): ScreenResponseUseCase {
			val writeUseCase:WriteUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", WriteUseCase::class, null, emptyParameterDefinition()))
			// JobScheduler and UiThread are constructed directly, so each invoke makes fresh ones,
			// and the module cannot substitute them, unlike the resolved WriteUseCase.
			return ScreenResponseUseCase(writeUseCase,JobScheduler(),UiThread())
	}
}
