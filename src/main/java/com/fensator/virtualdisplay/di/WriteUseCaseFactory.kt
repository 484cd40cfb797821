/*
 * Builds a WriteUseCase from two registry lookups, a BleNotify and a WriteToBle, and ignores its
 * ParameterList entirely.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.BleNotify
import com.fensator.virtualdisplay.domain.ble.WriteToBle
import com.fensator.virtualdisplay.domain.ble.WriteUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class WriteUseCaseFactory(
    private val thisModule: ModuleDefinition
) : Lambda<WriteUseCase>(1), Function1<ParameterList, WriteUseCase> {
    override fun invoke(it: ParameterList): WriteUseCase {
        // The notifier is resolved before the writer and passed first to the constructor; each
        // cast throws if the registry holds another type under that class.
        val notify = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BleNotify::class, null, emptyParameterDefinition())) as BleNotify
        val ble = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", WriteToBle::class, null, emptyParameterDefinition())) as WriteToBle
        return WriteUseCase(notify,ble)
    }
}
