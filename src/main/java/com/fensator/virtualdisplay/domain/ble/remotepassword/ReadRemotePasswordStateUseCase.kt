/*
 * Contract for reading remote password status: one call starts the read, and the other streams
 * parsed status results or errors.
 */
package com.fensator.virtualdisplay.domain.ble.remotepassword

import com.fensator.virtualdisplay.domain.model.ProductPasswordStatus
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable

interface ReadRemotePasswordStateUseCase {
    fun readRemotePasswordState()

    fun observeRemotePasswordState(): Flowable<Result<ProductPasswordStatus>>
}
