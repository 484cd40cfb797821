package com.fensator.virtualdisplay.app.about

/**
 * Creates an AboutFragment that takes no arguments.
 */
class AboutFragmentArgs {
    fun instance(): AboutFragment = AboutFragment()
}
