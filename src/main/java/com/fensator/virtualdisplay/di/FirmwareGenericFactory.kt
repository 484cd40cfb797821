package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.firmware.FirmwareGenericUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.WriteResponse
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Builds a [FirmwareGenericUseCase] through its first public constructor, resolving every
 * constructor parameter from the Koin definition, and exposes it as its interface.
 * */
class FirmwareGenericFactory(private val definition: ModuleDefinition) : (ParameterList) ->
BaseUseCaseWithCommandInterface<WriteResponse> {

    /**
     * Koin passes the injection parameters here, but every constructor argument comes from the
     * definition instead.
     */
    override fun invoke(it: ParameterList): BaseUseCaseWithCommandInterface<WriteResponse> {
        val constructor = FirmwareGenericUseCase::class.java.constructors.firstOrNull()
            ?: throw IllegalStateException("No constructor found for class '${FirmwareGenericUseCase::class.java}'")

        // The lookup uses erased parameter classes, so generic dependencies resolve by raw type;
        // the compiler checks that FirmwareGenericUseCase matches the returned interface.
        return constructor.newInstance(
            *constructor.parameterTypes.map { definition.getForClass(clazz = it) }.toTypedArray()
        ) as FirmwareGenericUseCase
    }
}
