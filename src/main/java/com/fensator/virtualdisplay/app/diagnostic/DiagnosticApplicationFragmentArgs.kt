/*
 * Passes an ApplicationState to ApplicationFragment through its arguments Bundle under a single
 * key. instance() builds the fragment with that bundle, and fromBundle reads the state back,
 * throwing IllegalArgumentException when either the bundle or the stored state is missing.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Arguments required to instantiate [ApplicationFragment].
 */
class DiagnosticApplicationFragmentArgs(val state: ApplicationState) {
    companion object {
        private const val STATE = "state"

        fun fromBundle(bundle: Bundle?): DiagnosticApplicationFragmentArgs {
            return if (bundle != null) {
                val state = bundle.getParcelable<ApplicationState>(STATE)
                if (state != null) {
                    DiagnosticApplicationFragmentArgs(state)
                } else {
                    throw IllegalArgumentException("HardwareStateRead must not be null")
                }
            } else {
                throw IllegalArgumentException("HardwareStateRead must not be null")
            }
        }
    }

    fun instance(): ApplicationFragment {
        // bundleOf stores state as a Parcelable, which the getParcelable call in fromBundle relies
        // on.
        val bundle = bundleOf(
            STATE to state
        )

        val applicationFragment = ApplicationFragment()
        applicationFragment.arguments = bundle
        return applicationFragment
    }
}
