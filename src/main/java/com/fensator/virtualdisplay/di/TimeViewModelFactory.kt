/*
 * Lets Koin create TimeViewModel as a plain ViewModel: a public constructor is found by reflection
 * and given objects looked up in the module for each parameter type.
 */
package com.fensator.virtualdisplay.di

import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.app.time.TimeViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

internal class TimeViewModelFactory(private val moduleDefinition: ModuleDefinition) :
        Function1<ParameterList, ViewModel> {
  /**
   * The ParameterList argument goes unused, so call-site parameters cannot reach the view model.
   */
  override fun invoke(it: ParameterList) : ViewModel {
    val constructor =
            TimeViewModel::class.java.constructors.firstOrNull()
                    ?: throw IllegalStateException("No constructor found for class '${TimeViewModel::class.java}'")
    val parameters = constructor.parameterTypes.map { moduleDefinition.getForClass(clazz = it) }.toTypedArray()
    return constructor.newInstance(*parameters) as TimeViewModel
  }
}
