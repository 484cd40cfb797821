/*
 * Builds the datalog view model from the identity reader and two datalog readers resolved from the
 * module by the names "local" and "not-local". The caller's parameter list is unused.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.app.datalog.ReadDatalogViewModel
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogBleUseCaseInterface
import com.fensator.virtualdisplay.domain.ble.identity.ReadIdentityUseCaseInterface
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/**
 * inject both the "local" and the "not-local" datalog readers
 */
internal class ReadDatalogViewModelFactory(private val module: ModuleDefinition) :
    Function1<ParameterList, ReadDatalogViewModel> {
    /**
     * Both readers share one interface, so only their names separate them. The local reader must
     * come before the not-local one, matching the constructor's order.
     */
    override fun invoke(parameterList: ParameterList): ReadDatalogViewModel = ReadDatalogViewModel(
        module.get<ReadIdentityUseCaseInterface>(),
        module.get<ReadDatalogBleUseCaseInterface>("local"),
        module.get<ReadDatalogBleUseCaseInterface>("not-local")
    )
}
