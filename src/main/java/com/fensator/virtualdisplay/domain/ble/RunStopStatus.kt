/*
 * Selects which write command RunStopUseCase.writeRunStopCommand pushes to the BLE queue.
 */
package com.fensator.virtualdisplay.domain.ble

enum class RunStopStatus {
    RUN,
    RUN_WITH_RESET_VALUE,
    STOP
}
