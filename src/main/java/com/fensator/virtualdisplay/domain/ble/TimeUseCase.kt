/*
 * Reads and writes the device clock through the shared BleQueue. readTime and writeTime each stop
 * the queue, push one command and run it; the replies come from bleQueue.output(). observeReadTime
 * turns a valid ReadTime frame into a BleClock, and observeWriteTime reports whether a WriteTime
 * frame's checksum matches. Both observers map any TimeoutResponse to a TimeoutException error and
 * drop every other item as Skip.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.data.ble.BleQueue
import com.fensator.virtualdisplay.domain.command.ReadTimeCommand
import com.fensator.virtualdisplay.domain.command.WriteTimeCommand
import com.fensator.virtualdisplay.domain.model.BleClock
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.calculateCheckSum
import io.reactivex.Flowable
import java.util.Date
import java.util.concurrent.TimeoutException

class TimeUseCase(private val bleQueue: BleQueue) {

    /**
     * Demande la date et l'heure
     */
    fun readTime() {
        bleQueue.stop()
        bleQueue.push(ReadTimeCommand())
        bleQueue.run()
    }

    /**
     * Reçoit la date et l'heure si elle existe. Ou une erreur de timeout après délai expiré
     */
    fun observeReadTime(): Flowable<Result<BleClock>> {
        return bleQueue.output().map {
            if (it is Result.Success<*>) {
                val response = it.data
                if (response is BleResponse.ReadTime) {
                    String(response.data).let {
                        // A checksum mismatch leads to Skip, so a bad read frame produces no item
                        // at all.
                        if (checkChecksum(it)) {
                            getIntArrayForScreen(it).let {
                                return@map Result.Success(BleClock.parse(it))
                            }
                        }
                    }
                } else if (response is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                }
            }
            return@map Result.Skip
        }.filter { it != Result.Skip }
    }

    /**
     * Ecriture de la date et de l'heure
     */
    fun writeTime(date: Date) {
        bleQueue.stop()
        bleQueue.push(WriteTimeCommand(BleClock.fromDate(date).toByteArray()))
        bleQueue.run()
    }

    fun observeWriteTime(): Flowable<Result<Boolean>> {
        return bleQueue.output().map {
            if (it is Result.Success<*>) {
                val response = it.data
                if (response is BleResponse.WriteTime) {
                    String(response.data).let {
                        // Unlike the read path, a bad checksum here is emitted as Success(false)
                        // rather than dropped.
                        return@map Result.Success(checkChecksum(it))
                    }
                } else if (response is BleResponse.TimeoutResponse) {
                    return@map Result.Error(TimeoutException())
                }
            }
            return@map Result.Skip
        }.filter { it != Result.Skip }
    }

    private fun checkChecksum(response: String): Boolean {
        val checkSum = calculateCheckSum(getByteArrayForChecksum(response))
        // The sum covers the bytes from after the colon up to the two checksum digits, and is
        // compared with those digits read as a hex byte.
        return checkSum == response.substring(response.length - 4, response.length - 2).toInt(16).toByte()
    }

    private fun getByteArrayForChecksum(response: String): ByteArray {
        return getIntArrayFromResponse(response, 1).toByteArray()
    }

    /**
     * Index 9 skips the colon and the first four encoded bytes, leaving only the clock payload for
     * BleClock.parse.
     */
    private fun getIntArrayForScreen(response: String): ByteArray {
        return getIntArrayFromResponse(response, 9).toByteArray()
    }

    /**
     * Decodes two hex digits per value and stops four characters before the end, which leaves out
     * the checksum and CR LF. The slice must have even length, or the last substring throws.
     */
    private fun getIntArrayFromResponse(response: String, indexOfSubstring : Int): IntArray{
        val responseSubstring = response.substring(indexOfSubstring, response.length - 4)
        val ascii = IntArray(responseSubstring.length/2)
        var i=0
        var j=0
        while (i< responseSubstring.length){
            ascii[j] = responseSubstring.substring(i,i+2).toInt(16)
            i+=2
            j++
        }

        return ascii
    }

    /**
     * Keeps the low eight bits of each value, so 0xAB becomes -85.
     */
    private fun IntArray.toByteArray(): ByteArray {
        val buffer = ByteArray(size)
        for((i,int) in withIndex()){
            buffer[i] = int.toByte()
        }
        return buffer
    }
}
