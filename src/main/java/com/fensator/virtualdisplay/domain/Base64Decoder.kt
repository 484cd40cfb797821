/*
 * Decodes Base64 text into bytes. decodeFirmware feeds the remaining text to decodeBase64, which
 * stops at padding or at any character coded 32 or below and reports how many characters it
 * consumed. decodeFirmware then cuts those characters off and appends the decoded chunk.
 */
package com.fensator.virtualdisplay.domain

object Base64Decoder {
    fun decodeFirmware(input: String): ByteArray{
        var decodedFile = ByteArray(0)
        var processingString = input.trim()
        do {
            val decoded = decodeBase64(processingString)
            // Skipping whitespace between chunks lets the next call start on Base64 text.
            processingString = processingString.removeRange(0, decoded.second).trimStart { it.toInt() <= 32 }
            decodedFile += decoded.first
        }while(processingString.isNotEmpty() && decoded.second < input.trim().length)
        return decodedFile
    }

    /**
     * oBytes is sized to the input, so it is never smaller than the up to three bytes that each
     * four characters produce; i counts the bytes written.
     */
    private fun decodeBase64(input: String): Pair<ByteArray, Int> {
        var oDataLen: Int
        var i = 0
        var index = 0
        val out = ByteArray(4)
        val oBytes = ByteArray(input.length)

        while (input[index].toInt() > 32 && input[index] != '=') {
            var ix = 0
            while (ix < 4 && index < input.length && input[index] != '=') {
                var c = input[index].toInt()
                index++
                // Characters outside the Base64 alphabet leave the previous value in place
                if (c in 65..90) {
                    c -= 65
                    out[ix] = c.toByte()

                }else if (c in 97..122) {
                    // Subtracting 71 maps 'a' (97) to 26; below, adding 4 maps '0' (48) to 52.
                    c -= 97 - 26
                    out[ix] = c.toByte()

                }else if (c in 48..57) {
                    c -= 48 - 52
                    out[ix] = c.toByte()

                }else if (c == 43) {
                    out[ix] = 62

                }else if (c == 47) {
                    out[ix] = 63
                }

                ix++
            }
            oDataLen = i + 1

            // "TWFu" gives 19, 22, 5 and 46, so (19 shl 2) or (22 shr 4) = 77; the next two bytes,
            // 353 and 366, truncate to 97 and 110, which spell "Man".
            oBytes[i] = ((out[0].toInt().shl(2) or out[1].toInt().shr(4)).toByte())
            if (ix > 2) {
                i = oDataLen + 1
                oBytes[oDataLen] = (out[1].toInt().shl(4) or out[2].toInt().shr(2)).toByte()

                if (ix > 3) {
                    oDataLen = i + 1
                    oBytes[i] = ((out[2].toInt().shl(6) or out[3].toInt()).toByte())
                    i = oDataLen
                }
            }else {
                i = oDataLen
            }

            if (index >= input.length) {
                break
            }
        }

        while (index < input.length && input[index] == '=') {
            index += 1
        }

        return  oBytes.sliceArray(IntRange(0, i-1)) to index
    }
}
