/*
 * Supplies SaveDeviceInConnectedList instances to Koin: invoke reflects on the class's first
 * public constructor, fetches each parameter type from the module definition, and invokes it.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.prefs.SaveDeviceInConnectedList
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

@Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
/** Class <code>SaveDeviceInConnectedListFactory</code> to produce a <code>SaveDeviceInConnectedList</code>. */
class SaveDeviceInConnectedListFactory(private val definition : ModuleDefinition) : Function1<ParameterList, SaveDeviceInConnectedList> {
  override fun invoke(it: ParameterList) : SaveDeviceInConnectedList {
    val constructor = SaveDeviceInConnectedList::class.java.constructors.firstOrNull() ?: throw IllegalStateException("No constructor found for class '${SaveDeviceInConnectedList::class.java}'")
    // Each lookup uses the exact declared parameter class, so argument positions line up with the
    // constructor's parameter list.
    val args = constructor.parameterTypes.map { type -> definition.getForClass<Any>(clazz = type) }.toTypedArray()
    return constructor.newInstance(* args) as SaveDeviceInConnectedList
  }
}
