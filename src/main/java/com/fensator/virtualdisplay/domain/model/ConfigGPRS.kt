/*
 * Wraps the GPRS bytes cut from a configuration frame and exposes them as trimmed text and a
 * converted signal strength.
 */
package com.fensator.virtualdisplay.domain.model

/**
 * equals and hashCode are overridden because the data-class versions would compare the arrays by
 * reference.
 */
data class ConfigGPRS(private val operatorByteArray: ByteArray, private val MSISDNByteArray: ByteArray, private val signalStrengthByte: Byte) {

    val operator: String
        get() = String(operatorByteArray.filter { it != 0.toByte() }.toByteArray()).trimEnd()

    val MSISDN: String
        get() = String(MSISDNByteArray.filter { it != 0.toByte() }.toByteArray()).trimEnd()

    /**
     * Each step of the raw byte adds 2 to a base of -113, so a byte of 10 gives 10 * 2 - 113 =
     * -93.
     */
    val signalStrength: Int
        get() = signalStrengthByte * 2 - 113

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConfigGPRS

        if (!operatorByteArray.contentEquals(other.operatorByteArray)) return false
        if (!MSISDNByteArray.contentEquals(other.MSISDNByteArray)) return false
        return signalStrengthByte == other.signalStrengthByte
    }

    override fun hashCode(): Int {
        var result = operatorByteArray.contentHashCode()
        result = 31 * result + MSISDNByteArray.contentHashCode()
        result = 31 * result + signalStrengthByte
        return result
    }
}
