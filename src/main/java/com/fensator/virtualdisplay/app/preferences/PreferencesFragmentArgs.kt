/*
 * Creates a new PreferencesFragment, without arguments, on each call.
 */
package com.fensator.virtualdisplay.app.preferences

class PreferencesFragmentArgs {
    fun instance() = PreferencesFragment()
}
