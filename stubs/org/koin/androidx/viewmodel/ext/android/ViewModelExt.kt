// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.androidx.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.StandAloneKoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import kotlin.reflect.KClass

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    key: String? = null,
    name: String? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = viewModelByClass(T::class, key, name, parameters)

fun <T : ViewModel> LifecycleOwner.viewModelByClass(
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel(this as ViewModelStoreOwner, clazz, key, name, parameters) }

/** The view model of the fragment's activity, shared by its fragments. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    key: String? = null,
    name: String? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel(requireActivity(), T::class, key, name, parameters) }

/** Keeps the view model in [owner]'s store; the container builds it the first time. */
fun <T : ViewModel> getViewModel(
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    key: String?,
    name: String?,
    parameters: ParameterDefinition
): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            StandAloneKoinContext.koinContext.resolve(name ?: "", clazz, parameters, null)
    }
    val provider = ViewModelProvider(owner.viewModelStore, factory)
    return if (key != null) provider.get(key, clazz.java) else provider.get(clazz.java)
}
