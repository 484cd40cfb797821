/*
 * Closed set of singleton markers for the steps of a BLE exchange; because the class is sealed, a
 * when over WriteStep can cover every case without an else branch.
 */
package com.fensator.virtualdisplay.domain.ble

sealed class WriteStep {
    object Idle : WriteStep()
    object Button : WriteStep()
    object ReadScreen : WriteStep()
    object ReadVersionCommand : WriteStep()
    object ReadAppPasswordProtectedCommand : WriteStep()
    object WriteProgram : WriteStep()
    object ReadAppPasswordCommand : WriteStep()
    object ReadPasswordAttemptCommand : WriteStep()
    object WritePasswordAttemptCommand : WriteStep()
}
