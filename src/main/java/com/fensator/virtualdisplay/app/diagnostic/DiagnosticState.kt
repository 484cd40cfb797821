/*
 * A closed set of diagnostic states: idle, reading hardware, read failure, or a loaded snapshot
 * whose ethState and gprsState may be null.
 */
package com.fensator.virtualdisplay.app.diagnostic

sealed class DiagnosticState {
    object Idle : DiagnosticState()
    data class State(
        val hardwareState: HardwareState,
        val applicationState: ApplicationState,
        val ethState: EthState? = null,
        val gprsState: GPRSState? = null
    ) : DiagnosticState()

    object ErrorReadingHardwareState : DiagnosticState()
    object ReadingHardwareState : DiagnosticState()

}
