/*
 * Contract for a command queue: callers add commands, start sending, read responses as a Flowable
 * and clear pending commands.
 */
package com.fensator.virtualdisplay.data.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

interface QueueRepository {

    fun addCommand(commandBuilder: CommandBuilder)

    fun startQueue()

    fun responseCommand(): Flowable<Result<BleResponse>>

    fun clearCommand()
}
