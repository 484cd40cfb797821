// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.context.ModuleDefinition

fun ModuleDefinition.androidContext(): Context = get()
