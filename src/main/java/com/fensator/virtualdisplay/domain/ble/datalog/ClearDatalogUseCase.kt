/*
 * Declares a command-sending call and a separate Flowable stream of Boolean results or errors.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable

interface ClearDatalogUseCase {
    fun sendCommand(command: CommandBuilder)
    fun observeData(): Flowable<Result<Boolean>>
}
