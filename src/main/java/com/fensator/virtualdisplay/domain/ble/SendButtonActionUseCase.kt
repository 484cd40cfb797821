package com.fensator.virtualdisplay.domain.ble

/**
 * Send the wanted keys to the device
 */
open class SendButtonActionUseCase(private val writeUseCase: WriteUseCase) {

    /**
     * Passes the key code to writeUseCase without changing it.
     */
    fun writeButton(input: Int){
        writeUseCase.writeButton(input)
    }

}
