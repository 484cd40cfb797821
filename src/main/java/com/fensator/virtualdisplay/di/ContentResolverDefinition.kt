/*
 * Supplies the app's ContentResolver to Koin: invoke ignores its parameters and returns the
 * resolver of the module's Android context.
 */
package com.fensator.virtualdisplay.di

import android.content.ContentResolver

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ContentResolverDefinition(private val module: ModuleDefinition) :
  Function1<ParameterList, ContentResolver> {
  override operator fun invoke(it: ParameterList): ContentResolver {
    return module.androidContext().contentResolver
  }
}
