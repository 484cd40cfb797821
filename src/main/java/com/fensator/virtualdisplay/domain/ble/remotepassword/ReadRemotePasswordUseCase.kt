/*
 * Contract for reading the remote password, stopping the queue and observing the text results.
 */
package com.fensator.virtualdisplay.domain.ble.remotepassword

import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable

interface ReadRemotePasswordUseCase {
    fun readRemotePassword()

    fun stop()

    fun observeData(): Flowable<Result<String>>
}
