/*
 * Variant of the command contract in which observeData takes a ByteResponse for the non-null
 * result type T.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.domain.ble.firmware.ByteResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

interface BaseUseCaseWithCommandInterface2<T : Any> : BaseUseCase {
    fun sendData(command: CommandBuilder)
    fun observeData(command: CommandBuilder, byteResponse: ByteResponse<T>): Flowable<Result<T>>
}
