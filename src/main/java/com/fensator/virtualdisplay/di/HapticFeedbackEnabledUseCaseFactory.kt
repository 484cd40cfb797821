/*
 * Creates a HapticFeedbackEnabledUseCase through reflection, filling each constructor parameter
 * with an instance looked up by class in the held Koin module definition, so invoke can serve as a
 * definition function.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>HapticFeedbackEnabledUseCaseFactory</code> to produce a <code>HapticFeedbackEnabledUseCase</code>. */
class HapticFeedbackEnabledUseCaseFactory(private val definition : ModuleDefinition) : Function1<ParameterList, HapticFeedbackEnabledUseCase> {
  override fun invoke(it: ParameterList) : HapticFeedbackEnabledUseCase {
    // Only the first entry of the public constructors array is used; if the class has none,
    // creation stops here.
    val constructor = HapticFeedbackEnabledUseCase::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${HapticFeedbackEnabledUseCase::class.java}'")
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    return constructor.newInstance(* args) as HapticFeedbackEnabledUseCase
  }
}
