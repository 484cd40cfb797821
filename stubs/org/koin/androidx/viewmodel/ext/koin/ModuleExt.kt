// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.androidx.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition

inline fun <reified T : ViewModel> ModuleDefinition.viewModel(
    name: String = "",
    override: Boolean = false,
    noinline definition: Definition<T>
): BeanDefinition<T> = factory(name, override, definition).apply { bind(ViewModel::class) }
