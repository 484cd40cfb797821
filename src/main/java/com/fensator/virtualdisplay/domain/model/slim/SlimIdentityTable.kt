/*
 * Turns a raw identity frame of at least 108 bytes into an IdentityTable by copying fixed byte
 * offsets into private fields. The parse function does the slicing, and the interface getters then
 * convert the stored bytes when they are read: text fields are decoded, and version and count
 * bytes are read as unsigned. Every extension, IMEI and daughter value is a constant and is never
 * taken from the frame. Hand-written equals and hashCode cover all constructor fields, comparing
 * arrays by content, so equal frames give equal, equally hashed tables.
 */
package com.fensator.virtualdisplay.domain.model.slim

import com.fensator.virtualdisplay.domain.model.DaughterType
import com.fensator.virtualdisplay.domain.model.IdentityTable

/**
 * Identity Table - Slim Solution
 */
data class SlimIdentityTable(
    private val productReference: ByteArray,
    private val productCode8: ByteArray,
    private val productGamme: Byte,
    private val productHardVersion: Byte,
    private val productHardIndex: Byte,
    private val productHardRelease: Byte,
    private val nbLogicInputProduct: Byte,
    private val nbLogicOutputProduct: Byte,
    private val nbAnalogInputProduct: Byte,
    private val nbAnalogOutputProduct: Byte,
    private val descHard: ByteArray,
    private val descHard2: ByteArray,
    private val descHard3: ByteArray,
    private val numSerieProd: ByteArray,
    private val addressBle: ByteArray,
    private val idUnique: ByteArray,
    private val productBootVersion: Byte,
    private val productBootIndex: Byte,
    private val productBootRelease: Byte,
    private val productBootLoaderVersion: Byte,
    private val productBootLoaderIndex: Byte,
    private val productBootLoaderRelease: Byte,
    private val productFirmwareVersion: Byte,
    private val productFirmwareIndex: Byte,
    private val productFirmwareRelease: Byte,
    private val modFonc: Byte,
    private val adrWordHigh: Byte,
    private val adrWordLow: Byte,
    private val adrWordIntHigh: Byte,
    private val adrWordIntLow: Byte,
    private val adrParamHigh: Byte,
    private val adrParamLow: Byte,
    private val versionBootEfr: Byte,
    private val indexBootEfr: Byte,
    private val releaseBootEfr: Byte,
    private val versionFwEfr: Byte,
    private val indexFwEfr: Byte,
    private val releaseFwEfr: Byte,
    private val versionHardEfr: Byte,
    private val indexHardEfr: Byte,
    private val releaseHardEfr: Byte
) : IdentityTable {

    // Every zero byte is dropped, not just trailing padding, so a NUL inside the field joins its
    // neighbours. The rest is decoded as UTF-8 and trailing whitespace is trimmed: bytes
    // 'A','B',0,' ',0 become "AB " and then "AB".
    override val reference: String
        get() = productReference.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()

    // Same decoding as reference, applied to the 8-byte code slice; a slice of all zero bytes
    // gives an empty string.
    override val code8: String
        get() = productCode8.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()

    // Fixed for every frame; productGamme and the other stored bytes are not consulted.
    override val daughterType: DaughterType
        get() = DaughterType.UNKNOWN

    // Masking with 0xFF reads each byte as unsigned 0..255. Bytes 1, 2 and 0xFE give "1.2.254";
    // without the mask the last part would print as -2.
    override val hardVersion: String
        get() = "${productHardVersion.toInt() and 0xFF}.${productHardIndex.toInt() and 0xFF}.${productHardRelease.toInt() and 0xFF}"

    // Same unsigned dotted form, built from frame bytes 83, 84 and 85.
    override val bootVersion: String
        get() = "${productBootVersion.toInt() and 0xFF}.${productBootIndex.toInt() and 0xFF}.${productBootRelease.toInt() and 0xFF}"

    // Built from frame bytes 86 to 88, formatted the same way as hardVersion.
    override val bootloaderVersion: String
        get() = "${productBootLoaderVersion.toInt() and 0xFF}.${productBootLoaderIndex.toInt() and 0xFF}.${productBootLoaderRelease.toInt() and 0xFF}"

    // Built from frame bytes 89 to 91; the *Efr bytes at 99 to 107 are stored but never appear in
    // any version string.
    override val firmwareVersion: String
        get() = "${productFirmwareVersion.toInt() and 0xFF}.${productFirmwareIndex.toInt() and 0xFF}.${productFirmwareRelease.toInt() and 0xFF}"

    // The extension versions are fixed values set when the object is built, not getters over frame
    // bytes. Because they are not constructor parameters, the generated toString, copy and
    // componentN functions leave them out.
    override val bootVersionExt1: String = "0.0.0"
    override val bootVersionExt2: String = "0.0.0"
    override val bootloaderVersionExt1: String = "0.0.0"
    override val bootloaderVersionExt2: String = "0.0.0"
    override val firmwareVersionExt1: String = "0.0.0"
    override val firmwareVersionExt2: String = "0.0.0"
    // Both code8 extensions are always empty, unlike code8, which is read from bytes 18 to 25.
    override val code8Ext1: String = ""
    override val code8Ext2: String = ""

    // IMEI is always empty, and the three daughter versions below are always "0.0.0", whatever the
    // frame holds.
    override val imei: String = ""
    override val daughterBootVersion: String = "0.0.0"
    override val daughterBootloaderVersion: String = "0.0.0"
    override val daughterFirmwareVersion: String = "0.0.0"

    // Each count is the unsigned byte value, so it ranges from 0 to 255 and is never negative.
    override val nbLogicInput: Int get() = nbLogicInputProduct.toInt() and 0xFF
    override val nbLogicOutput: Int get() = nbLogicOutputProduct.toInt() and 0xFF
    override val nbAnalogInput: Int get() = nbAnalogInputProduct.toInt() and 0xFF
    override val nbAnalogOutput: Int get() = nbAnalogOutputProduct.toInt() and 0xFF

    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        // A table compared with itself returns true at once, before any of the field checks run.
        if (this === other) return true
        // A null other has a null javaClass, so it returns false here. Any other type also returns
        // false, including other IdentityTable implementations with the same strings.
        if (javaClass != other?.javaClass) return false

        // The javaClass check above guarantees this cast cannot fail.
        other as SlimIdentityTable

        // Fields with no getter, such as descHard, addressBle, modFonc and the adr bytes, are
        // compared too. Two tables with identical reference and version strings can therefore
        // still be unequal.
        if (!productReference.contentEquals(other.productReference)) return false
        if (!productCode8.contentEquals(other.productCode8)) return false
        if (productGamme != other.productGamme) return false
        if (productHardVersion != other.productHardVersion) return false
        if (productHardIndex != other.productHardIndex) return false
        if (productHardRelease != other.productHardRelease) return false
        if (nbLogicInputProduct != other.nbLogicInputProduct) return false
        if (nbLogicOutputProduct != other.nbLogicOutputProduct) return false
        if (nbAnalogInputProduct != other.nbAnalogInputProduct) return false
        if (nbAnalogOutputProduct != other.nbAnalogOutputProduct) return false
        if (!descHard.contentEquals(other.descHard)) return false
        if (!descHard2.contentEquals(other.descHard2)) return false
        if (!descHard3.contentEquals(other.descHard3)) return false
        if (!numSerieProd.contentEquals(other.numSerieProd)) return false
        if (!addressBle.contentEquals(other.addressBle)) return false
        if (!idUnique.contentEquals(other.idUnique)) return false
        if (productBootVersion != other.productBootVersion) return false
        if (productBootIndex != other.productBootIndex) return false
        if (productBootRelease != other.productBootRelease) return false
        if (productBootLoaderVersion != other.productBootLoaderVersion) return false
        if (productBootLoaderIndex != other.productBootLoaderIndex) return false
        if (productBootLoaderRelease != other.productBootLoaderRelease) return false
        if (productFirmwareVersion != other.productFirmwareVersion) return false
        if (productFirmwareIndex != other.productFirmwareIndex) return false
        if (productFirmwareRelease != other.productFirmwareRelease) return false
        if (modFonc != other.modFonc) return false
        if (adrWordHigh != other.adrWordHigh) return false
        if (adrWordLow != other.adrWordLow) return false
        if (adrWordIntHigh != other.adrWordIntHigh) return false
        if (adrWordIntLow != other.adrWordIntLow) return false
        if (adrParamHigh != other.adrParamHigh) return false
        if (adrParamLow != other.adrParamLow) return false
        if (versionBootEfr != other.versionBootEfr) return false
        if (indexBootEfr != other.indexBootEfr) return false
        if (releaseBootEfr != other.releaseBootEfr) return false
        if (versionFwEfr != other.versionFwEfr) return false
        if (indexFwEfr != other.indexFwEfr) return false
        if (releaseFwEfr != other.releaseFwEfr) return false
        if (versionHardEfr != other.versionHardEfr) return false
        if (indexHardEfr != other.indexHardEfr) return false
        // The last field's comparison is the result, so true means all fields matched.
        return releaseHardEfr == other.releaseHardEfr
    }

    // The fields are folded in the same order as equals, using the usual 31-multiplier scheme, and
    // arrays go through contentHashCode. Tables that equals accepts therefore get the same hash.
    // Int overflow during the fold wraps silently.
    override fun hashCode(): Int {
        var result = productReference.contentHashCode()
        result = 31 * result + productCode8.contentHashCode()
        // Adding a Byte to an Int uses the signed value, so a byte of 0xFF adds -1 rather than
        // 255. This stays consistent with equals, because both sides read the same raw bytes.
        result = 31 * result + productGamme
        result = 31 * result + productHardVersion
        result = 31 * result + productHardIndex
        result = 31 * result + productHardRelease
        result = 31 * result + nbLogicInputProduct
        result = 31 * result + nbLogicOutputProduct
        result = 31 * result + nbAnalogInputProduct
        result = 31 * result + nbAnalogOutputProduct
        result = 31 * result + descHard.contentHashCode()
        result = 31 * result + descHard2.contentHashCode()
        result = 31 * result + descHard3.contentHashCode()
        result = 31 * result + numSerieProd.contentHashCode()
        result = 31 * result + addressBle.contentHashCode()
        result = 31 * result + idUnique.contentHashCode()
        result = 31 * result + productBootVersion
        result = 31 * result + productBootIndex
        result = 31 * result + productBootRelease
        result = 31 * result + productBootLoaderVersion
        result = 31 * result + productBootLoaderIndex
        result = 31 * result + productBootLoaderRelease
        result = 31 * result + productFirmwareVersion
        result = 31 * result + productFirmwareIndex
        result = 31 * result + productFirmwareRelease
        result = 31 * result + modFonc
        result = 31 * result + adrWordHigh
        result = 31 * result + adrWordLow
        result = 31 * result + adrWordIntHigh
        result = 31 * result + adrWordIntLow
        result = 31 * result + adrParamHigh
        result = 31 * result + adrParamLow
        result = 31 * result + versionBootEfr
        result = 31 * result + indexBootEfr
        result = 31 * result + releaseBootEfr
        result = 31 * result + versionFwEfr
        result = 31 * result + indexFwEfr
        result = 31 * result + releaseFwEfr
        result = 31 * result + versionHardEfr
        result = 31 * result + indexHardEfr
        result = 31 * result + releaseHardEfr
        return result
    }

    companion object {
        /**
         * rawFrame must hold at least 108 bytes, since index 107 is the highest read. A shorter
         * frame throws an index-out-of-bounds exception partway through and returns no table.
         * Bytes past 107 are ignored.
         */
        fun parse(rawFrame: ByteArray): SlimIdentityTable {
            // The ranges are inclusive, so 0..17 copies 18 bytes and 18..25 copies 8. Bytes 38 to
            // 41, 50 to 56 and 69 to 70 are skipped and never stored. sliceArray returns new
            // arrays, so later changes to rawFrame do not reach the table.
            return SlimIdentityTable(
                productReference = rawFrame.sliceArray(0..17),
                productCode8 = rawFrame.sliceArray(18..25),
                productGamme = rawFrame[26],
                productHardVersion = rawFrame[27],
                productHardIndex = rawFrame[28],
                productHardRelease = rawFrame[29],
                nbLogicInputProduct = rawFrame[30],
                nbLogicOutputProduct = rawFrame[31],
                nbAnalogInputProduct = rawFrame[32],
                nbAnalogOutputProduct = rawFrame[33],
                descHard = rawFrame.sliceArray(34..37),
                descHard2 = rawFrame.sliceArray(42..45),
                descHard3 = rawFrame.sliceArray(46..49),
                numSerieProd = rawFrame.sliceArray(57..62),
                addressBle = rawFrame.sliceArray(63..68),
                idUnique = rawFrame.sliceArray(71..82),
                productBootVersion = rawFrame[83],
                productBootIndex = rawFrame[84],
                productBootRelease = rawFrame[85],
                productBootLoaderVersion = rawFrame[86],
                productBootLoaderIndex = rawFrame[87],
                productBootLoaderRelease = rawFrame[88],
                productFirmwareVersion = rawFrame[89],
                productFirmwareIndex = rawFrame[90],
                productFirmwareRelease = rawFrame[91],
                modFonc = rawFrame[92],
                adrWordHigh = rawFrame[93],
                adrWordLow = rawFrame[94],
                adrWordIntHigh = rawFrame[95],
                adrWordIntLow = rawFrame[96],
                adrParamHigh = rawFrame[97],
                adrParamLow = rawFrame[98],
                versionBootEfr = rawFrame[99],
                indexBootEfr = rawFrame[100],
                releaseBootEfr = rawFrame[101],
                versionFwEfr = rawFrame[102],
                indexFwEfr = rawFrame[103],
                releaseFwEfr = rawFrame[104],
                versionHardEfr = rawFrame[105],
                indexHardEfr = rawFrame[106],
                releaseHardEfr = rawFrame[107]
            )
        }
    }
}
