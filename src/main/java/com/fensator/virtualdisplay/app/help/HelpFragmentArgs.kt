/*
 * Creates a fresh HelpFragment with no arguments bundle attached.
 */
package com.fensator.virtualdisplay.app.help

class HelpFragmentArgs {
    fun instance(): HelpFragment = HelpFragment()
}
