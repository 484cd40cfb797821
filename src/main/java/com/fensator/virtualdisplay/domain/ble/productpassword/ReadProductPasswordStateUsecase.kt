/*
 * Contract for reading product password status: one call starts the read, and the other streams
 * parsed results or errors.
 */
package com.fensator.virtualdisplay.domain.ble.productpassword

import com.fensator.virtualdisplay.domain.model.ProductPasswordStatus
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable

interface ReadProductPasswordStateUsecase {
    fun readProductPasswordStatus()

    fun observePasswordStatus(): Flowable<Result<ProductPasswordStatus>>
}
