package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.UseCase

/**
 * Stop Ble Scan
 * Declenche l'ancement de l'arrêt du scan des device ble (appelera la fonction stopScan de BleService)
 */
class StopScanActionUseCase(private val bleService: BleService) : UseCase<Unit, Unit>(){

    /**
     * The parameter is ignored; each call only forwards to bleService.stopScan().
     */
    override fun execute(parameters: Unit) {
        bleService.stopScan()
    }
}
