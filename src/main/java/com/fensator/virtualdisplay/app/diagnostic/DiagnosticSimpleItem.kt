/*
 * A title and value row, with a divider shown unless it is turned off.
 */
package com.fensator.virtualdisplay.app.diagnostic

data class DiagnosticSimpleItem(
    val title: String,
    val value: String,
    val shouldShowDivider: Boolean = true
):DiagnosticItem
