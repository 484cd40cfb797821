/*
 * Helpers for hex-encoded text frames whose last four characters are a two-digit hex checksum and
 * a two-character terminator. The payload is read from index 1, and screen data from index 9. Each
 * pair of hex digits becomes one value.
 */
package com.fensator.virtualdisplay.domain.ble

import com.fensator.virtualdisplay.utils.calculateCheckSum

abstract class AbstractBaseUseCase {
    fun checkChecksum(response: String): Boolean {
        val computed = calculateCheckSum(getByteArrayForChecksum(response))
        // For ":F70A3C" plus CR LF, the checksum is "3C" and the checked data is "F70A", that is
        // bytes F7 and 0A; toByte wraps values above 127 on both sides.
        val given = response.substring(response.length - 4, response.length - 2).toInt(16).toByte()
        return given == computed
    }

    fun getByteArrayForChecksum(response: String): ByteArray {
        val intArray = getIntArrayFromResponse(response, 1)
        return ByteArray(intArray.size) { intArray[it].toByte() }
    }

    fun getIntArrayForScreen(response: String): ByteArray {
        val intArray = getIntArrayFromResponse(response, 9)
        return ByteArray(intArray.size) { intArray[it].toByte() }
    }

    fun getIntArrayFromResponse(response: String, indexOfSubstring: Int): IntArray {
        val substring = response.substring(indexOfSubstring, response.length - 4)
        return stringHexToIntArray(substring)
    }

    /**
     * An odd-length input makes the last substring call throw, and a non-hex digit throws
     * NumberFormatException.
     */
    private fun stringHexToIntArray(hexStr: String): IntArray {
        val result = IntArray(hexStr.length / 2)

        var i = 0
        var j = 0
        while (j < hexStr.length) {
            result[i] = hexStr.substring(j, j + 2).toInt(16)
            i++
            j += 2
        }
        return result
    }

    fun stringHexToByteArray(input: String): ByteArray {
        val intArray = this.stringHexToIntArray(input)
        return ByteArray(intArray.size) { intArray[it].toByte() }
    }

    /**
     * JvmName keeps each extension from clashing on the JVM with the member of the same name that
     * takes a String.
     */
    @JvmName("checkChecksumOf")
    fun String.checkChecksum(): Boolean = checkChecksum(this)

    @JvmName("getIntArrayForScreenOf")
    fun String.getIntArrayForScreen(): ByteArray = getIntArrayForScreen(this)

    @JvmName("stringHexToByteArrayOf")
    fun String.stringHexToByteArray(): ByteArray = stringHexToByteArray(this)
}
