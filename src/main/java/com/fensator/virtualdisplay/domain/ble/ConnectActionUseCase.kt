/*
 * Use case that hands a MAC address to the BLE service to connect.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.UseCase

class ConnectActionUseCase(
    private val bleService: BleService
) : UseCase<String, Unit>() {
    override fun execute(macAddress: String) {
        bleService.connect(macAddress)
    }
}
