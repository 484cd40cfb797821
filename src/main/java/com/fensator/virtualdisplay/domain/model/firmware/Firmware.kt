package com.fensator.virtualdisplay.domain.model.firmware

/**
 * A firmware file: the code8 of the controllers it is for, its VIR_Firmware text and its decoded
 * binary (the sections FirmwareDataList reads).
 *
 * VIR_Firmware holds the base board version, then the daughter board version, separated by ';'
 * (for example "2.0.1;1.4.0"). A file without a daughter board version has an empty one.
 */
data class Firmware(
    val code8: String,
    val virFirmware: String,
    val binary: ByteArray
) {
    private val versions: List<String>
        get() = virFirmware.split(VERSION_SEPARATOR).map { it.trim() }

    val baseFirmwareAsString: String
        get() = versions.getOrElse(0) { "" }

    val cfFirmwareAsString: String
        get() = versions.getOrElse(1) { "" }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Firmware

        if (code8 != other.code8) return false
        if (virFirmware != other.virFirmware) return false
        return binary.contentEquals(other.binary)
    }

    override fun hashCode(): Int {
        var result = code8.hashCode()
        result = 31 * result + virFirmware.hashCode()
        result = 31 * result + binary.contentHashCode()
        return result
    }

    /**
     * Leaves out the binary.
     */
    override fun toString(): String {
        return "Firmware(code8='$code8', virFirmware='$virFirmware', binarySize=${binary.size})"
    }

    companion object {
        const val VERSION_SEPARATOR = ';'
    }
}
