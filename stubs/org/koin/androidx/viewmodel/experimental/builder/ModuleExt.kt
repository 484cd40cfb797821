// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.androidx.viewmodel.experimental.builder

import androidx.lifecycle.ViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.experimental.builder.create

inline fun <reified T : ViewModel> ModuleDefinition.viewModel(name: String = "", override: Boolean = false): BeanDefinition<T> =
    factory(name, override) { create(T::class.java) }.apply { bind(ViewModel::class) }
