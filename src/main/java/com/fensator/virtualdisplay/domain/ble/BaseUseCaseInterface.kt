package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

/**
 * A read of one fixed table: readData sends it, observeData gives the decoded table. support32bits
 * selects the 32-bit layout where the table has one.
 */
interface BaseUseCaseInterface<T> : BaseUseCase {
    fun readData(support32bits: Boolean = false)
    fun observeData(support32bits: Boolean = false): Flowable<Result<T>>
}
