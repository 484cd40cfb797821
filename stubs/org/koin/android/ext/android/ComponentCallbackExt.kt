// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.StandAloneKoinContext
import org.koin.dsl.module.Module

/** Starts a new container: the application as [Context] and [Application], then the modules. */
fun ComponentCallbacks.startKoin(application: Application, modules: List<Module>): KoinContext {
    val context = KoinContext()
    StandAloneKoinContext.koinContext = context
    org.koin.dsl.module.module {
        single<Context> { application }
        single<Application> { application }
    }(context)
    modules.forEach { it(context) }
    return context
}

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneKoinContext.koinContext
