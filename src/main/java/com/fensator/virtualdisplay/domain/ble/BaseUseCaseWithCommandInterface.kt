/*
 * Contract for use cases that send a command and observe typed results as a Flowable, optionally
 * given a datalog file, which defaults to null.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

interface BaseUseCaseWithCommandInterface<T> : BaseUseCase {
    fun sendData(command: CommandBuilder)
    fun observeData(command: CommandBuilder, datalogFile: DC62DatalogFile? = null): Flowable<Result<T>>
}
