package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.UseCase

/**
 * Start the ble Scan
 * Declenche le lancement du scan des device ble (appelera la fonction startScan de BleService)
 */
class StartScanActionUseCase(private val bleService: BleService) : UseCase<Unit, Unit>(){

    /**
     * The parameter is ignored; each call only forwards to bleService.startScan().
     */
    override fun execute(parameters: Unit) {
        bleService.startScan()
    }
}
