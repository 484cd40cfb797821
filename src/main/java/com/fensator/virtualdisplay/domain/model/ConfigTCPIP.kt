/*
 * Holds raw TCP/IP configuration bytes and turns them into dotted-decimal strings, an unsigned
 * timeout and a dynamic-address flag. Each value is computed on every read from the private
 * arrays. Equality and hashing compare the array contents instead of the array references, so two
 * instances built from equal bytes match.
 */
package com.fensator.virtualdisplay.domain.model

data class ConfigTCPIP(private val ipAddressByteArray: ByteArray,
                       private val maskByteArray: ByteArray,
                       private val gatewayByteArray: ByteArray,
                       private val dynamicIpByte: Byte,
                       private val reservedAddressByteArray: ByteArray,
                       private val timeoutByte: Byte) {

    val ipAddress: String
        get() {
            var wholeAddress = ""
            // Each byte is masked with 0xff so values above 127 print unsigned: byte -64 prints as
            // 192, giving e.g. 192.168.0.1. A dot follows every byte except the last, and an empty
            // array yields an empty string.
            for ((i, byte) in ipAddressByteArray.withIndex()) {
                if (i < (ipAddressByteArray.size - 1)) {
                    wholeAddress += "${byte.toInt() and 0xff}."
                } else {
                    wholeAddress += "${byte.toInt() and 0xff}"
                }
            }
            return wholeAddress
        }
    /**
     * Same joining as ipAddress; the array length is not checked, so however many bytes are
     * present get joined.
     */
    val mask: String
        get() {
            var wholeAddress = ""
            for ((i, byte) in maskByteArray.withIndex()) {
                if (i < (maskByteArray.size - 1)) {
                    wholeAddress += "${byte.toInt() and 0xff}."
                } else {
                    wholeAddress += "${byte.toInt() and 0xff}"
                }
            }
            return wholeAddress
        }
    val gateway: String
        get() {
            var wholeAddress = ""
            for ((i, byte) in gatewayByteArray.withIndex()) {
                if (i < (gatewayByteArray.size - 1)) {
                    wholeAddress += "${byte.toInt() and 0xff}."
                } else {
                    wholeAddress += "${byte.toInt() and 0xff}"
                }
            }
            return wholeAddress
        }
    val reservedAddress: String
        get() {
            var wholeAddress = ""
            for ((i, byte) in reservedAddressByteArray.withIndex()) {
                if (i < (reservedAddressByteArray.size - 1)) {
                    wholeAddress += "${byte.toInt() and 0xff}."
                } else {
                    wholeAddress += "${byte.toInt() and 0xff}"
                }
            }
            return wholeAddress
        }
    val timeout: Int
        get() {
            // Masking gives the range 0..255, so byte -1 reads as 255 rather than -1.
            return timeoutByte.toInt() and 0xff
        }

    val isDynamicIpAddress: Boolean get() {
        // Only a zero byte means dynamic; any other value reports false.
        return dynamicIpByte == 0x00.toByte()
    }

    /**
     * Overridden because generated data class equality compares ByteArray fields by reference; the
     * javaClass check also rejects subclasses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConfigTCPIP

        if (!ipAddressByteArray.contentEquals(other.ipAddressByteArray)) return false
        if (!maskByteArray.contentEquals(other.maskByteArray)) return false
        if (!gatewayByteArray.contentEquals(other.gatewayByteArray)) return false
        if (dynamicIpByte != other.dynamicIpByte) return false
        if (timeoutByte != other.timeoutByte) return false
        if (!reservedAddressByteArray.contentEquals(other.reservedAddressByteArray)) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal instances hash equally; the two single bytes add
     * their signed values.
     */
    override fun hashCode(): Int {
        var result = ipAddressByteArray.contentHashCode()
        result = 31 * result + maskByteArray.contentHashCode()
        result = 31 * result + gatewayByteArray.contentHashCode()
        result = 31 * result + dynamicIpByte
        result = 31 * result + timeoutByte
        result = 31 * result + reservedAddressByteArray.contentHashCode()
        return result
    }
}
