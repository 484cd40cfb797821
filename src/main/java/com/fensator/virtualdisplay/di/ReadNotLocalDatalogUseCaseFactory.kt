/*
 * Builds the datalog reader for devices that are not local from seven module dependencies. Three
 * are generic use cases picked by name: "cf-conf-proto", "cf-pdatalog-util" and "cf". The other
 * four are the CF label reader, the datalog file writer, the run/stop use case and the
 * clear-datalog use case. The parameter list is ignored, so the result depends only on what the
 * module holds.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.domain.model.PDatalogUtil
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.WriteDatalogFileInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ClearDatalogUseCase
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogBleUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.datalog.ReadNotLocalDatalogBleUseCase
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/**
 * Builds the datalog reader used for not-local devices.
 */
internal class ReadNotLocalDatalogUseCaseFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, ReadDatalogBleUseCaseInterface> {
    /**
     * The three named dependencies share the BaseUseCase interfaces and differ only in type
     * argument, so each name must match the one it was registered under.
     */
    override fun invoke(parameterList: ParameterList): ReadDatalogBleUseCaseInterface = ReadNotLocalDatalogBleUseCase(
        module.get<BaseUseCaseInterface<DC62DatalogFile>>("cf-conf-proto"),
        module.get<BaseUseCaseInterface<PDatalogUtil>>("cf-pdatalog-util"),
        module.get<BaseUseCaseWithCommandInterface<LogDatalogs>>("cf"),
        module.get<ReadLabelCFUseCaseInterface>(),
        module.get<WriteDatalogFileInterface>(),
        module.get<RunStopUseCase>(),
        module.get<ClearDatalogUseCase>()
    )
}
