/*
 * Contract for triggering a controller status read and observing parsed statuses or timeout errors
 * as a stream.
 */
package com.fensator.virtualdisplay.domain.ble.status

import com.fensator.virtualdisplay.domain.model.ControllerStatus
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

interface ReadControllerStatusUseCaseInterface {
    fun readControllerStatus()
    fun observeControllerStatus():Flowable<Result<ControllerStatus>>
}
