/*
 * Stores a GPRS diagnostic state in a GprsFragment's argument bundle and reads it back under the
 * same key.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Bundle
import androidx.core.os.bundleOf

class DiagnosticGprsFragmentArgs(
    val state: GPRSState
) {
    companion object {
        private const val STATE = "state"

        /**
         * A null bundle or a missing state throws IllegalArgumentException.
         */
        fun fromBundle(argument: Bundle?): DiagnosticGprsFragmentArgs {
            argument?.getParcelable<GPRSState>(STATE)?.let {
                return DiagnosticGprsFragmentArgs(it)
            }

            throw IllegalArgumentException("HardwareStateRead must not be null")
        }
    }

    fun instance() = GprsFragment().apply {
        arguments = bundleOf(STATE to state)
    }
}
