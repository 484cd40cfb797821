/*
 * A data holder that describes a toolbar setup. By default it shows a left menu, no right menu and
 * no-op actions.
 */
package com.fensator.virtualdisplay.widget

import android.view.View

data class FensatorToolbarBuilder(
        val title: String,
        val withBackArrow: Boolean = false,
        val withLeftMenu: Boolean = true,
        val withRightMenu: Boolean = false,
        val leftAction: () -> Unit = {},
        val rightAction: (View) -> Unit = {})
