/*
 * Builds a ReadProgramViewModel from a DeviceType supplied by the caller and eighteen use cases
 * looked up by class in the Koin registry of the module passed in. The lookups run in sequence on
 * every invocation, each followed by a cast to the requested type, and the constructor runs only
 * after all eighteen have resolved. The factory keeps none of these values, so each call fetches
 * the whole set again. Three of the classes requested here are also requested by
 * DiagnosticViewModelFactory, so their registrations affect both view models.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.program.read.ReadProgramViewModel
import com.fensator.virtualdisplay.domain.WriteFileUseCase
import com.fensator.virtualdisplay.domain.ble.ReadAnnuaireZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadInitUseCase
import com.fensator.virtualdisplay.domain.ble.ReadLabelZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMessageZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMetierZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamCFZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordAttemptUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordProtectedUseCase
import com.fensator.virtualdisplay.domain.ble.ReadPasswordUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramConformityUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadSlotZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadTabConfZoneUseCase
import com.fensator.virtualdisplay.domain.ble.WritePasswordAttemptUseCase
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.tabconf.ReadTabConfUseCaseInterface
import com.fensator.virtualdisplay.domain.model.DeviceType
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * The module definition is the only state; every dependency is reached through its koinContext
 * rather than stored on this object.
 */
internal class ReadProgramViewModelFactory(
    private val thisModule: ModuleDefinition
) : Lambda<ReadProgramViewModel>(1), Function1<ParameterList, ReadProgramViewModel> {
    /**
     * Koin calls this with the parameters given at the request site; only the first of them is
     * read, and everything else comes from the registry.
     */
    override fun invoke(it: ParameterList): ReadProgramViewModel {
        // DeviceType is the single value not resolved from the registry; it must be the first
        // parameter, and although it is read first it is passed last to the constructor.
        val deviceType = it.component1<DeviceType>()
        // ReadProgramConformityUseCase, ReadIdentityUseCaseInterface and
        // ReadTabConfUseCaseInterface are requested by the same classes in
        // DiagnosticViewModelFactory, so changing how any of them is registered changes what both
        // view models receive.
        val readProgramConformityUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadProgramConformityUseCase::class, null, emptyParameterDefinition())) as ReadProgramConformityUseCase
        val readPasswordProtectedUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadPasswordProtectedUseCase::class, null, emptyParameterDefinition())) as ReadPasswordProtectedUseCase
        val readPasswordAttemptUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadPasswordAttemptUseCase::class, null, emptyParameterDefinition())) as ReadPasswordAttemptUseCase
        val readPasswordUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadPasswordUseCase::class, null, emptyParameterDefinition())) as ReadPasswordUseCase
        val writePasswordAttemptUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", WritePasswordAttemptUseCase::class, null, emptyParameterDefinition())) as WritePasswordAttemptUseCase
        // This and the next lookup ask for interface types, so the view model gets whatever
        // implementation the registry holds under that interface; the cast checks only the
        // interface, not a concrete class.
        val identityUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadIdentityUseCaseInterface::class, null, emptyParameterDefinition())) as ReadIdentityUseCaseInterface
        val readTabConfUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadTabConfUseCaseInterface::class, null, emptyParameterDefinition())) as ReadTabConfUseCaseInterface
        val readInitUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadInitUseCase::class, null, emptyParameterDefinition())) as ReadInitUseCase
        val readProgramZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadProgramZoneUseCase::class, null, emptyParameterDefinition())) as ReadProgramZoneUseCase
        val readParamZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadParamZoneUseCase::class, null, emptyParameterDefinition())) as ReadParamZoneUseCase
        val readSlotZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadSlotZoneUseCase::class, null, emptyParameterDefinition())) as ReadSlotZoneUseCase
        val readMetierZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadMetierZoneUseCase::class, null, emptyParameterDefinition())) as ReadMetierZoneUseCase
        // This is a separate lookup from ReadTabConfUseCaseInterface above; the two classes are
        // resolved and passed independently, and either one missing from the registry stops
        // construction.
        val readTabConfZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadTabConfZoneUseCase::class, null, emptyParameterDefinition())) as ReadTabConfZoneUseCase
        val readMessageZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadMessageZoneUseCase::class, null, emptyParameterDefinition())) as ReadMessageZoneUseCase
        val readAnnuaireZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadAnnuaireZoneUseCase::class, null, emptyParameterDefinition())) as ReadAnnuaireZoneUseCase
        val readParamCFZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadParamCFZoneUseCase::class, null, emptyParameterDefinition())) as ReadParamCFZoneUseCase
        // Each cast in this chain throws ClassCastException if the registry returns an object of
        // another type, so a failure at any lookup leaves no partly built view model.
        val readLabelZoneUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadLabelZoneUseCase::class, null, emptyParameterDefinition())) as ReadLabelZoneUseCase
        // Unlike the other dependencies, this one comes from com.fensator.virtualdisplay.domain,
        // not the ble package.
        val writeFileUseCase = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", WriteFileUseCase::class, null, emptyParameterDefinition())) as WriteFileUseCase
        // Arguments are positional and must follow the constructor's parameter order.
        return ReadProgramViewModel(
            readProgramConformityUseCase,
            readPasswordProtectedUseCase,
            readPasswordAttemptUseCase,
            readPasswordUseCase,
            writePasswordAttemptUseCase,
            identityUseCase,
            readTabConfUseCase,
            readInitUseCase,
            readProgramZoneUseCase,
            readParamZoneUseCase,
            readSlotZoneUseCase,
            readMetierZoneUseCase,
            readTabConfZoneUseCase,
            readMessageZoneUseCase,
            readAnnuaireZoneUseCase,
            readParamCFZoneUseCase,
            readLabelZoneUseCase,
            writeFileUseCase,
            deviceType
        )
    }
}
