/*
 * Contract for a BLE command queue: commands are pushed, or inserted at the front, `run` and
 * `stop` control processing, and responses come out of `output` as Result values.
 */
package com.fensator.virtualdisplay.data.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable

interface BleQueue {
    fun push(commandBuilder: CommandBuilder)
    fun pushAll(commands: List<CommandBuilder>): Int
    fun output(): Flowable<Result<BleResponse>>
    fun run()
    fun stop()
    fun insertAtFront(commandBuilder: CommandBuilder)
    var defaultCommand: CommandBuilder?
}
