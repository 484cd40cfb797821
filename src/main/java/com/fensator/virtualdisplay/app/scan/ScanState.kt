/*
 * Defines the phases a device scan can report: still running, stopped, a finished list of found
 * devices, or a failure.
 */
package com.fensator.virtualdisplay.app.scan

import com.fensator.virtualdisplay.domain.model.FensatorError
import com.fensator.virtualdisplay.domain.model.Device

sealed class ScanState {
    object Progress : ScanState()
    object StopScan : ScanState()
    data class Success(val list: List<Device>) : ScanState()
    data class Error(val error: FensatorError) : ScanState()
}
