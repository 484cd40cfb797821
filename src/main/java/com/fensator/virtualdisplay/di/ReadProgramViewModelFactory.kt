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
 * Builds a ReadProgramViewModel from a caller-supplied DeviceType plus eighteen dependencies
 * resolved from the Koin registry. The dependencies are resolved again on every call.
 */
internal class ReadProgramViewModelFactory(
    private val thisModule: ModuleDefinition
) : Lambda<ReadProgramViewModel>(1), Function1<ParameterList, ReadProgramViewModel> {
    override fun invoke(it: ParameterList): ReadProgramViewModel {
        // Read from the first request parameter, yet passed as the last constructor argument.
        val type = it.component1<DeviceType>()
        val rpcuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadProgramConformityUseCase::class, null, emptyParameterDefinition())) as ReadProgramConformityUseCase
        // Password handling needs four use cases: protection flag, attempt read, password read and
        // attempt write.
        val rppuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadPasswordProtectedUseCase::class, null, emptyParameterDefinition())) as ReadPasswordProtectedUseCase
        val rpauc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadPasswordAttemptUseCase::class, null, emptyParameterDefinition())) as ReadPasswordAttemptUseCase
        val rpuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadPasswordUseCase::class, null, emptyParameterDefinition())) as ReadPasswordUseCase
        val wpauc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", WritePasswordAttemptUseCase::class, null, emptyParameterDefinition())) as WritePasswordAttemptUseCase
        val riuci = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadIdentityUseCaseInterface::class, null, emptyParameterDefinition())) as ReadIdentityUseCaseInterface
        val rtcuci = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadTabConfUseCaseInterface::class, null, emptyParameterDefinition())) as ReadTabConfUseCaseInterface
        val riuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadInitUseCase::class, null, emptyParameterDefinition())) as ReadInitUseCase
        // rpzuc holds the program-zone reader and rpzuc2 the param-zone reader. Their names differ
        // only by the suffix, so tell them apart by type.
        val rpzuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadProgramZoneUseCase::class, null, emptyParameterDefinition())) as ReadProgramZoneUseCase
        val rpzuc2 = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadParamZoneUseCase::class, null, emptyParameterDefinition())) as ReadParamZoneUseCase
        val rszuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadSlotZoneUseCase::class, null, emptyParameterDefinition())) as ReadSlotZoneUseCase
        // rmzuc holds the metier-zone reader and rmzuc2, below, the message-zone reader. They are
        // easy to confuse by name.
        val rmzuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadMetierZoneUseCase::class, null, emptyParameterDefinition())) as ReadMetierZoneUseCase
        val rtczuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadTabConfZoneUseCase::class, null, emptyParameterDefinition())) as ReadTabConfZoneUseCase
        val rmzuc2 = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadMessageZoneUseCase::class, null, emptyParameterDefinition())) as ReadMessageZoneUseCase
        val razuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadAnnuaireZoneUseCase::class, null, emptyParameterDefinition())) as ReadAnnuaireZoneUseCase
        val rpcfzuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadParamCFZoneUseCase::class, null, emptyParameterDefinition())) as ReadParamCFZoneUseCase
        val rlzuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ReadLabelZoneUseCase::class, null, emptyParameterDefinition())) as ReadLabelZoneUseCase
        // Unlike the other dependencies, this one comes from com.fensator.virtualdisplay.domain,
        // not the ble package.
        val wfuc = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", WriteFileUseCase::class, null, emptyParameterDefinition())) as WriteFileUseCase
        // Arguments are positional and must follow the constructor's parameter order. The suffixed
        // pairs rpzuc/rpzuc2 and rmzuc/rmzuc2 are the likeliest to be swapped.
        return ReadProgramViewModel(
            rpcuc,
            rppuc,
            rpauc,
            rpuc,
            wpauc,
            riuci,
            rtcuci,
            riuc,
            rpzuc,
            rpzuc2,
            rszuc,
            rmzuc,
            rtczuc,
            rmzuc2,
            razuc,
            rpcfzuc,
            rlzuc,
            wfuc,
            type
        )
    }
}
