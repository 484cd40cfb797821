/*
 * Forwards command bytes to the BLE service through a PublishSubject. Commands reach
 * bleService.write only while observeWriteResponse() is subscribed, and commands pushed with no
 * subscriber are dropped.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.command.CommandWrapper
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlin.Unit

import timber.log.Timber

class WriteToBle(
    private val bleService: BleService
) {
    private val observableQueue = PublishSubject.create<CommandWrapper>()

    init {
        Timber.d("%d", hashCode())
    }

    fun writeCommand(commandWrapper: CommandWrapper) {
        observableQueue.onNext(commandWrapper)
    }

    fun observeWriteResponse(): Observable<Result<Unit>> {
        return observableQueue.flatMap {
            Timber.d("observeQueue: " + it.commandBuilder.javaClass.simpleName)
            // flatMap subscribes to each write as its command arrives, without waiting for earlier
            // writes, and merges their results.
            bleService.write(it.byteArray)
        }.doFinally {
            Timber.d("WriteToBle observeWriteResponse finally")
        }
    }
}
