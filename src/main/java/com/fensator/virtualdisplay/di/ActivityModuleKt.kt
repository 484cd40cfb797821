/*
 * Wraps ActivityModuleBody's definitions in a Koin module under a fixed JVM class name.
 */
@file:JvmName("ActivityModuleKt")

package com.fensator.virtualdisplay.di

import org.koin.dsl.module.module

val activityModule = module(definition = ActivityModuleBody)
