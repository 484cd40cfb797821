/*
 * One diagnostic table row: a title, two values and a background flag that defaults to off.
 */
package com.fensator.virtualdisplay.app.diagnostic

data class DiagnosticTableItem(
    val title: String,
    val value1: String,
    val value2: String,
    val shouldShowBackground: Boolean = false,
) : DiagnosticItem
