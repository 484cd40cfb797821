/*
 * Passes an EthState to EthernetFragment through its arguments Bundle under a single key.
 * instance() builds the fragment with that bundle, and fromBundle reads the state back, throwing
 * IllegalArgumentException when either the bundle or the stored state is missing.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Arguments required to instantiate [EthernetFragment]
 */
class DiagnosticEthernetFragmentArgs(val state: EthState) {
    companion object {
        private const val STATE = "state"

        fun fromBundle(bundle: Bundle?): DiagnosticEthernetFragmentArgs {
            return if (bundle != null) {
                val state = bundle.getParcelable<EthState>(STATE)
                if (state != null) {
                    DiagnosticEthernetFragmentArgs(state)
                } else {
                    throw IllegalArgumentException("HardwareStateRead must not be null")
                }
            } else {
                throw IllegalArgumentException("HardwareStateRead must not be null")
            }
        }
    }

    fun instance(): EthernetFragment {
        // bundleOf stores state as a Parcelable, which the getParcelable call in fromBundle relies
        // on.
        val bundle = bundleOf(
            STATE to state
        )

        val ethernetFragment = EthernetFragment()
        ethernetFragment.arguments = bundle
        return ethernetFragment
    }
}
