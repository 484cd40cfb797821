/*
 * Turns screen-read replies from the write repository into four 18-character display lines plus
 * status values. execute requests a screen read, and the reply comes back through
 * observeScreenResponse. That flow keeps only ReadScreen frames starting with ":F703" and ending
 * with CR LF, checks their checksum, decodes the hex pairs and builds a ScreenResponse; every
 * other frame becomes Result.Skip and is filtered out. Work runs on the thread executor's
 * scheduler and is delivered on the post-execution scheduler.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.model.ScreenResponse
import com.fensator.virtualdisplay.utils.CharTranslator
import com.fensator.virtualdisplay.utils.PostExecutionThread
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.ThreadExecutor
import com.fensator.virtualdisplay.utils.calculateCheckSum
import io.reactivex.Flowable
import timber.log.Timber

open class ScreenResponseUseCase(private val repository: WriteUseCase , private val threadExecutor: ThreadExecutor, private val postExecutionThread: PostExecutionThread){


    private fun getByteArrayForChecksum(response: String): ByteArray{
        return getIntArrayFromResponse(response, 1).first.toByteArray()
    }


    /**
     * Index 9 skips the colon and the first eight hex digits, so the screen payload starts at the
     * fifth encoded byte.
     */
    private fun getIntArrayForScreen(response: String): Pair<IntArray,Int>{
        return getIntArrayFromResponse(response, 9)
    }

    /**
     * Reads two hex digits per value, from indexOfSubstring up to four characters before the end,
     * which leaves out the checksum digits and the trailing CR LF; for ":0A1B" + "CS\r\n" at index
     * 1 this gives [0x0A, 0x1B]. The slice must have even length, or the last substring throws.
     * The second value counts decoded values equal to 32.
     */
    private fun getIntArrayFromResponse(response: String, indexOfSubstring : Int): Pair<IntArray,Int>{
        val responseSubstring = response.substring(indexOfSubstring, response.length - 4)
        var nbEmptyBytes = 0
        val ascii = IntArray(responseSubstring.length/2)
        var i=0
        var j=0
        while (i< responseSubstring.length){
            ascii[j] = responseSubstring.substring(i,i+2).toInt(16)
            if(ascii[j]==32){
                nbEmptyBytes++
            }
            i+=2
            j++
        }

        return Pair(ascii, nbEmptyBytes)
    }

    private fun IntArray.toByteArray(): ByteArray {
        val buffer = ByteArray(size)
        for((i,int) in withIndex()){
            buffer[i] = int.toByte()
        }
        return buffer
    }

    fun observeScreenResponse(): Flowable<Result<ScreenResponse>> {
        return repository.output().map {
            if (it is BleResponse.ReadScreen) {

                String(it.data).let {
                    if(it.startsWith(":F703") && it.endsWith("\r\n")) {
                        Timber.d(it)
                        //verify checksum
                        val checkSum = calculateCheckSum(getByteArrayForChecksum(it))
                        // The two hex digits just before CR LF hold the expected checksum, read as
                        // a signed byte; on a mismatch the frame ends as Skip.
                        if (checkSum == it.substring(it.length - 4, it.length - 2).toInt(16).toByte()) {
                            Timber.d("valid check sum")
                            val (ascii, nbSpaces) = getIntArrayForScreen(it)
                            // When 72 or 73 values equal 32, nothing is emitted for this frame and
                            // it falls through to Skip.
                            if(nbSpaces == 72 || nbSpaces == 73){
                                //TODO android. Display the default frender page. (remove "screen reload" button ?)
                            }else {
                                val strBuilder = StringBuilder("")
                                for (index in 0 until 72) {
                                    // Each character is 16 bits, with the low byte at index and
                                    // the high byte 72 positions later, so ascii[0]=0x41 and
                                    // ascii[72]=0x01 give 0x0141 before translation. The payload
                                    // needs at least 147 values, because indexes up to 146 are
                                    // read below.
                                    val intVal = (ascii[index + 72] shl 8) + ascii[index]
                                    val converted = CharTranslator.convertFWToIHM(intVal)
                                    strBuilder.append(converted.toChar())
                                }

                                val resultLines = arrayListOf(
                                        strBuilder.toString().substring(0, 18),
                                        strBuilder.toString().substring(18, 36),
                                        strBuilder.toString().substring(36, 54),
                                        strBuilder.toString().substring(54, 72)
                                )

                                Timber.d(strBuilder.toString())


                                // Byte 145 is passed unchanged, and bits 1, 4 and 2 of byte 146
                                // become the three booleans, in that order.
                                return@map Result.Success(
                                        ScreenResponse(
                                                resultLines,
                                                ascii[145].toByte(),
                                                (ascii[146].toByte().toInt() and 1) == 1,
                                                (ascii[146].toByte().toInt() and 4) == 4,
                                                (ascii[146].toByte().toInt() and 2) == 2)
                                )
                            }
                        }
                    }
                    return@map Result.Skip
                }
            }
            Result.Skip
        }
                .filter { it != Result.Skip }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    fun execute(parameters: Unit) {
        repository.readScreen()
    }

    fun clear() {
        repository.stop()
    }
}
