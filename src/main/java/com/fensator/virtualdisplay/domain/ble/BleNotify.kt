/*
 * Reassembles BLE notification chunks into text frames kept in one shared buffer. A chunk starting
 * with ":F7" replaces the buffer, and any other chunk is appended to it. A value goes downstream
 * only when the buffer starts with ':' and ends with CR LF, and the buffer is then emptied.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import timber.log.Timber

class BleNotify(private val bleService: BleService) {

    private var dataAsString = ""
    fun observeNotification(): Flowable<String> {
        return bleService.notify()
            .toFlowable(BackpressureStrategy.BUFFER)
            .onBackpressureBuffer(1024 * 1024) {
                // An overflow of either backpressure stage resets the partial frame, so a frame is
                // never joined across lost chunks.
                dataAsString = ""
            }
            .onBackpressureDrop {
                dataAsString = ""
            }
            .map {
                // Non-success results skip assembly but still pass through the frame-complete
                // check below.
                val success = it as? Result.Success<ByteArray> ?: return@map it
                Timber.d("BleNotify observeNotification " + String(success.data))
                if (it.succeeded) {
                    val str = String(success.data)
                    Timber.d("received %s", str)
                    // a chunk starting with ":F7" starts a new frame, others are appended
                    if (str.startsWith(":F7"))
                        dataAsString = str
                    else
                        dataAsString += str
                    Timber.d("frame: %s", dataAsString)
                }
                success
            }
            .filter {
                // For example, the chunks ":F70A" and "3C" plus CR LF pass here only after the
                // second one arrives.
                val length = dataAsString.length
                Timber.d("start by : finish by \\r\\n %s", (length > 2 && dataAsString[length-2] == '\r'
                        && dataAsString[length-1] == '\n' && dataAsString[0] == ':'))
                (length > 2 && dataAsString[length-2] == '\r'
                        && dataAsString[length-1] == '\n' && dataAsString[0] == ':')
            }
            .map {
                Timber.d("BleNotify dataAsString " + dataAsString)
                dataAsString
            }
            .map {
                // The buffer is cleared after emission, so that a later chunk not starting with
                // ":F7" begins empty instead of extending a delivered frame.
                dataAsString = ""
                it
            }
    }

    fun clear() {
        dataAsString = ""
    }
}
