/*
 * Creates a DiagnosticViewModel on each invocation: the Device comes from the caller's parameters,
 * and six use cases are looked up by class in the Koin registry reached through the module given
 * at construction. The lookups run one after another and each result is cast to the requested
 * type, so the view model is built only after all six succeed. Nothing is kept between calls, so
 * every invocation repeats all six lookups.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.diagnostic.DiagnosticViewModel
import com.fensator.virtualdisplay.domain.ble.ReadControllerStateUseCase
import com.fensator.virtualdisplay.domain.ble.ReadNumberSpecificFunctionUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramConformityUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.status.ReadControllerStatusUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.Device
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Holds only the module definition whose koinContext leads to the registry; the Lambda arity of 1
 * matches the single ParameterList argument that invoke takes.
 */
internal class DiagnosticViewModelFactory(
    private val thisModule: ModuleDefinition
) : Lambda<DiagnosticViewModel>(1), Function1<ParameterList, DiagnosticViewModel> {
    override fun invoke(it: ParameterList): DiagnosticViewModel {
        // The Device is never taken from the registry; the caller must pass it as the first value
        // in the parameters given when the view model is requested.
        val device = it.component1<Device>()
        // resolve returns an untyped value, so each lookup is cast to the class it asked for; a
        // registry entry of another type throws ClassCastException here, before
        // DiagnosticViewModel is built.
        val identityUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadIdentityUseCaseInterface::class, null, emptyParameterDefinition())) as ReadIdentityUseCaseInterface
        val readControllerStateUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadControllerStateUseCase::class, null, emptyParameterDefinition())) as ReadControllerStateUseCase
        val readControllerStatusUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadControllerStatusUseCaseInterface::class, null, emptyParameterDefinition())) as ReadControllerStatusUseCaseInterface
        val readTabConfUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadTabConfUseCaseInterface::class, null, emptyParameterDefinition())) as ReadTabConfUseCaseInterface
        val readProgramConformityUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadProgramConformityUseCase::class, null, emptyParameterDefinition())) as ReadProgramConformityUseCase
        val readNumberSpecificFunctionUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadNumberSpecificFunctionUseCase::class, null, emptyParameterDefinition())) as ReadNumberSpecificFunctionUseCase
        // Device goes first here, while ReadProgramViewModelFactory passes its caller-supplied
        // value last; each factory follows its own constructor's order.
        return DiagnosticViewModel(device, identityUseCase, readControllerStateUseCase, readControllerStatusUseCase, readTabConfUseCase, readProgramConformityUseCase, readNumberSpecificFunctionUseCase )
    }
}
