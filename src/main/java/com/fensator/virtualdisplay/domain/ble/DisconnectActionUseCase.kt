/*
 * Use case that asks the BLE service to disconnect; it takes no input.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.UseCase

class DisconnectActionUseCase(
    private val bleService: BleService
) : UseCase<Unit, Unit>() {
    override fun execute(parameters: Unit) {
        bleService.disconnect()
    }
}
