// Stand-in for Koin 1.0 (not served by any registry): the members this app calls, written from its callers.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

typealias Module = (KoinContext) -> ModuleDefinition

fun module(
    path: String = "",
    createOnStart: Boolean = false,
    override: Boolean = false,
    definition: ModuleDefinition.() -> Unit
): Module = { context -> ModuleDefinition(path, context, override).apply(definition) }
