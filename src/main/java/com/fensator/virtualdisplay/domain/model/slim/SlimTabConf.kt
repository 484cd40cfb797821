/*
 * Decodes a fixed-layout configuration frame of at least 612 bytes into an immutable TabConf and
 * derives display values from it. The companion parse slices every field at a hard-coded byte
 * offset. It reads single bytes directly, reads 2- and 4-byte numbers as little-endian, and hands
 * a 43-byte sub-range to DC62DatalogFileLocal.parse. The resulting object keeps the raw fields
 * private and exposes the TabConf members: zero-stripped strings, a dotted software version, zone
 * sizes summed from stored sizes, and capacity limits chosen by FensatorDeviceUtils.isMevo on the
 * code8 text. equals and hashCode are written by hand so that the ByteArray fields compare and
 * hash by content.
 */
package com.fensator.virtualdisplay.domain.model.slim

import com.fensator.virtualdisplay.app.diagnostic.WatchDogState
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62DatalogFileLocal
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.TabConf
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Holds one decoded frame; parameters follow frame order except dC62DatalogFile, which is last
 * here but is read from between paramCardFile and versionFensatorSoft. Only cycle,
 * checksumApplication and dC62DatalogFile are public, as TabConf overrides. Direct construction
 * places no length rule on the arrays; parse is what gives them their fixed lengths, for example
 * 128 bytes for fileName.
 */
data class SlimTabConf(
    private val fileName: ByteArray,
    private val programmerName: ByteArray,
    private val projectName: ByteArray,
    private val projectVersion: Byte,
    private val ProjectRelease: Byte,
    private val code8: ByteArray,
    private val compatPrgClientProduct: Int,
    private val versionHardProduct: Byte,
    private val indexHardProduct: Byte,
    private val releaseHardProduct: Byte,
    private val versionBootProduct: Byte,
    private val indexBootProduct: Byte,
    private val releaseBootProduct: Byte,
    private val versionBootLoaderProduct: Byte,
    private val indexBootLeaderProduct: Byte,
    private val releaseBootLoaderProduct: Byte,
    private val versionFWProduct: Byte,
    private val indexFWProduct: Byte,
    private val releaseFWProduct: Byte,
    private val modFonc: Byte,
    private val lockIHM: Byte,
    private val passwordParam: Short,
    private val paswordMacro: Short,
    override val cycle: Short,
    private val controchecksumApplication: Byte,
    private val pwmFrew: Byte,
    private val filter: Byte,
    private val typeEntryAna: Int,
    private val typeEntryAnaExt1: Int,
    private val typeEntryAnaExt2: Int,
    private val dateFormat: Byte,
    private val progSize: Short,
    private val initSize: Short,
    private val paramSize: Short,
    private val bitSize: Short,
    private val wordSize: Short,
    private val bitIntSize: Short,
    private val wordIntSize: Short,
    private val checksumUser: Short,
    private val valBinary: Byte,
    private val gammeProduct: Byte,
    private val password: ByteArray,
    private val modInitLabel: Byte,
    private val label: ByteArray,
    private val videoInverse: Byte,
    private val ecoEnergie: Byte,
    private val typeEntryBasePF: Int,
    private val typeEntryBasePf: Int,
    private val typeEntryExt1PF: Int,
    private val typeEntryExt1Pf: Int,
    private val typeEntryExt2PF: Int,
    private val typeEntryExt2Pf: Int,
    private val typeExitBasePF: Int,
    private val typeExitBasePf: Int,
    private val typeExitExt1PF: Int,
    private val typeExitExt1Pf: Int,
    private val typeExitExt2PF: Int,
    private val typeExitExt2Pf: Int,
    private val accessoriesPresence: Byte,
    private val transmissionModBusSpeed: Byte,
    private val nbBitStopModBus: Byte,
    private val parityModBus: Byte,
    private val modTransmissionModBus: Byte,
    private val checksumTabConf: Short,
    private val numSlaveModBus: Byte,
    private val paramCardFile: ByteArray,
    private val versionFensatorSoft: Byte,
    private val indexFensatorSoft: Byte,
    private val releaseFensatorSoft: Byte,
    private val tabConfRuf: ByteArray,
    override val checksumApplication: Short,
    override val dC62DatalogFile: DC62DatalogFile? = null,
) : TabConf {

    companion object {
        // Reads each field at its fixed offset; multi-byte values are little-endian
        fun parse(
            rawFrame: ByteArray,
            identityTable: IdentityTable? = null
        ): SlimTabConf {
            // The frame must hold at least 612 bytes (indices 0..611); sliceArray on a shorter
            // array throws IndexOutOfBoundsException before any object is built. Ranges are
            // inclusive, so 0..127 yields 128 bytes, 128..159 yields 32 and 160..183 yields 24.
            val fileName = rawFrame.sliceArray(0..127)
            val programmerName = rawFrame.sliceArray(128..159)
            val projectName = rawFrame.sliceArray(160..183)
            // A one-element slice followed by [0] yields the same signed Byte as rawFrame[184];
            // every single-byte field below follows this pattern.
            val projectVersion = rawFrame.sliceArray(184..184)[0]
            val ProjectRelease = rawFrame.sliceArray(185..185)[0]
            val code8 = rawFrame.sliceArray(186..193)
            // Little-endian order puts the lowest byte first: bytes 01 00 00 00 at 194..197 decode
            // to 1, where big-endian order would give 16777216.
            val compatPrgClientProduct =
                ByteBuffer.wrap(rawFrame.sliceArray(194..197)).order(ByteOrder.LITTLE_ENDIAN).int
            val versionHardProduct = rawFrame.sliceArray(198..198)[0]
            val indexHardProduct = rawFrame.sliceArray(199..199)[0]
            val releaseHardProduct = rawFrame.sliceArray(200..200)[0]
            val versionBootProduct = rawFrame.sliceArray(201..201)[0]
            val indexBootProduct = rawFrame.sliceArray(202..202)[0]
            val releaseBootProduct = rawFrame.sliceArray(203..203)[0]
            val versionBootLoaderProduct = rawFrame.sliceArray(204..204)[0]
            val indexBootLeaderProduct = rawFrame.sliceArray(205..205)[0]
            val releaseBootLoaderProduct = rawFrame.sliceArray(206..206)[0]
            val versionFWProduct = rawFrame.sliceArray(207..207)[0]
            // This local fills the indexFWProduct constructor slot, so byte 208 is stored in that
            // field.
            val indexProductFW = rawFrame.sliceArray(208..208)[0]
            val releaseFWProduct = rawFrame.sliceArray(209..209)[0]
            val modFonc = rawFrame.sliceArray(210..210)[0]
            val lockIHM = rawFrame.sliceArray(211..211)[0]
            // Only passwordParam feeds hasPasswordProtected; paswordMacro is kept for equality and
            // hashing.
            val passwordParam =
                ByteBuffer.wrap(rawFrame.sliceArray(212..213)).order(ByteOrder.LITTLE_ENDIAN).short
            val paswordMacro =
                ByteBuffer.wrap(rawFrame.sliceArray(214..215)).order(ByteOrder.LITTLE_ENDIAN).short
            // cycle is a public TabConf value. Bytes 10 27 at 216..217 read as 0x2710, which is
            // 10000, and a set top bit yields a negative Short, so FF FF gives -1.
            val cycle =
                ByteBuffer.wrap(rawFrame.sliceArray(216..217)).order(ByteOrder.LITTLE_ENDIAN).short
            val controchecksumApplication = rawFrame.sliceArray(218..218)[0]
            val pwmFrew = rawFrame.sliceArray(219..219)[0]
            val filter = rawFrame.sliceArray(220..220)[0]
            val typeEntryAna =
                ByteBuffer.wrap(rawFrame.sliceArray(221..224)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryAnaExt1 =
                ByteBuffer.wrap(rawFrame.sliceArray(225..228)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryAnaExt2 =
                ByteBuffer.wrap(rawFrame.sliceArray(229..232)).order(ByteOrder.LITTLE_ENDIAN).int
            val dateFormat = rawFrame.sliceArray(233..233)[0]
            // The size fields from 234 to 247 feed the zone getters. programZone adds progSize and
            // initSize, digitalDataZone adds bitSize and bitIntSize, otherDataZone adds wordSize
            // and wordIntSize, and parameterZone takes paramSize alone.
            val progSize =
                ByteBuffer.wrap(rawFrame.sliceArray(234..235)).order(ByteOrder.LITTLE_ENDIAN).short
            val initSize =
                ByteBuffer.wrap(rawFrame.sliceArray(236..237)).order(ByteOrder.LITTLE_ENDIAN).short
            val paramSize =
                ByteBuffer.wrap(rawFrame.sliceArray(238..239)).order(ByteOrder.LITTLE_ENDIAN).short
            val bitSize =
                ByteBuffer.wrap(rawFrame.sliceArray(240..241)).order(ByteOrder.LITTLE_ENDIAN).short
            val wordSize =
                ByteBuffer.wrap(rawFrame.sliceArray(242..243)).order(ByteOrder.LITTLE_ENDIAN).short
            val bitIntSize =
                ByteBuffer.wrap(rawFrame.sliceArray(244..245)).order(ByteOrder.LITTLE_ENDIAN).short
            val wordIntSize =
                ByteBuffer.wrap(rawFrame.sliceArray(246..247)).order(ByteOrder.LITTLE_ENDIAN).short
            val checksumUser =
                ByteBuffer.wrap(rawFrame.sliceArray(248..249)).order(ByteOrder.LITTLE_ENDIAN).short
            val valBinary = rawFrame.sliceArray(250..250)[0]
            val gammeProduct = rawFrame.sliceArray(251..251)[0]
            // password spans 8 bytes (252..259) and is stored raw with no decoding. label, read
            // next after modInitLabel, spans 18 bytes (261..278).
            val password = rawFrame.sliceArray(252..259)
            val modInitLabel = rawFrame.sliceArray(260..260)[0]
            val label = rawFrame.sliceArray(261..278)
            val videoInverse = rawFrame.sliceArray(279..279)[0]
            val ecoEnergie = rawFrame.sliceArray(280..280)[0]
            // Twelve 4-byte words run from 281 to 328 as entry and exit pairs. Each PF field sits
            // directly before its Pf counterpart, for example typeEntryBasePF at 281 and
            // typeEntryBasePf at 285.
            val typeEntryBasePF =
                ByteBuffer.wrap(rawFrame.sliceArray(281..284)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryBasePf =
                ByteBuffer.wrap(rawFrame.sliceArray(285..288)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryExt1PF =
                ByteBuffer.wrap(rawFrame.sliceArray(289..292)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryExt1Pf =
                ByteBuffer.wrap(rawFrame.sliceArray(293..296)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryExt2PF =
                ByteBuffer.wrap(rawFrame.sliceArray(297..300)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeEntryExt2Pf =
                ByteBuffer.wrap(rawFrame.sliceArray(301..304)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeExitBasePF =
                ByteBuffer.wrap(rawFrame.sliceArray(305..308)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeExitBasePf =
                ByteBuffer.wrap(rawFrame.sliceArray(309..312)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeExitExt1PF =
                ByteBuffer.wrap(rawFrame.sliceArray(313..316)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeExitExt1Pf =
                ByteBuffer.wrap(rawFrame.sliceArray(317..320)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeExitExt2PF =
                ByteBuffer.wrap(rawFrame.sliceArray(321..324)).order(ByteOrder.LITTLE_ENDIAN).int
            val typeExitExt2Pf =
                ByteBuffer.wrap(rawFrame.sliceArray(325..328)).order(ByteOrder.LITTLE_ENDIAN).int
            // Bytes 329..333 hold single-byte settings. The 2-byte checksumTabConf follows at
            // 334..335, so numSlaveModBus is read after it at 336.
            val accessoriesPresence = rawFrame.sliceArray(329..329)[0]
            val transmissionModBusSpeed = rawFrame.sliceArray(330..330)[0]
            val nbBitStopModBus = rawFrame.sliceArray(331..331)[0]
            val parityModBus = rawFrame.sliceArray(332..332)[0]
            val modTransmissionModBus = rawFrame.sliceArray(333..333)[0]
            val checksumTabConf =
                ByteBuffer.wrap(rawFrame.sliceArray(334..335)).order(ByteOrder.LITTLE_ENDIAN).short
            val numSlaveModBus = rawFrame.sliceArray(336..336)[0]
            // paramCardFile covers 200 bytes (337..536) and is kept as raw bytes.
            val paramCardFile = rawFrame.sliceArray(337..536)
            // The 43 bytes 537..579 go to DC62DatalogFileLocal.parse with the flag true. Its
            // possibly null result is stored unchanged and takes part in equals and hashCode.
            val dC62DatalogFile: DC62DatalogFile? = DC62DatalogFileLocal.parse(rawFrame.sliceArray(537..579), true)
            // These three bytes at 587..589 are the only inputs to
            // fensatorSoftwareVersionAsString.
            val versionFensatorSoft = rawFrame.sliceArray(587..587)[0]
            val indexFensatorSoft = rawFrame.sliceArray(588..588)[0]
            val releaseFensatorSoft = rawFrame.sliceArray(589..589)[0]
            // tabConfRuf takes 20 bytes (590..609) and checksumApplication the final two
            // (610..611), which is what sets the 612-byte minimum frame length.
            val tabConfRuf = rawFrame.sliceArray(590..609)
            val checksumApplication =
                ByteBuffer.wrap(rawFrame.sliceArray(610..611)).order(ByteOrder.LITTLE_ENDIAN).short
            // Arguments are positional and must match the constructor order exactly.
            // dC62DatalogFile goes last because it is the last constructor parameter, even though
            // it was read before the software version bytes.
            return SlimTabConf(
                fileName, programmerName, projectName, projectVersion, ProjectRelease, code8,
                compatPrgClientProduct, versionHardProduct, indexHardProduct, releaseHardProduct, versionBootProduct,
                indexBootProduct, releaseBootProduct, versionBootLoaderProduct, indexBootLeaderProduct,
                releaseBootLoaderProduct, versionFWProduct, indexProductFW, releaseFWProduct,
                modFonc, lockIHM, passwordParam, paswordMacro, cycle, controchecksumApplication, pwmFrew, filter,
                typeEntryAna, typeEntryAnaExt1, typeEntryAnaExt2, dateFormat, progSize, initSize, paramSize,
                bitSize, wordSize, bitIntSize, wordIntSize, checksumUser, valBinary, gammeProduct, password,
                modInitLabel, label, videoInverse, ecoEnergie, typeEntryBasePF, typeEntryBasePf,
                typeEntryExt1PF, typeEntryExt1Pf, typeEntryExt2PF, typeEntryExt2Pf, typeExitBasePF, typeExitBasePf,
                typeExitExt1PF, typeExitExt1Pf, typeExitExt2PF, typeExitExt2Pf, accessoriesPresence,
                transmissionModBusSpeed, nbBitStopModBus, parityModBus, modTransmissionModBus,
                checksumTabConf, numSlaveModBus, paramCardFile, versionFensatorSoft,
                indexFensatorSoft, releaseFensatorSoft, tabConfRuf, checksumApplication, dC62DatalogFile
            )
        }
    }

    // Drops every zero byte, not only trailing padding, then decodes UTF-8 and trims trailing
    // whitespace. For example, bytes 41 00 42 20 00 become "AB " after filtering and "AB" after
    // trimEnd. Leading spaces are kept.
    override val fileNameAsString: String
        get() = fileName.filterNot { byte -> byte == (0x00).toByte() }.toByteArray()
            .toString(Charsets.UTF_8).trimEnd()
    // Uses the same zero-stripping, UTF-8 decoding and trailing trim as fileNameAsString, applied
    // to the 32-byte programmerName.
    override val developerNameAsString: String
        get() = programmerName.filterNot { byte -> byte == (0x00).toByte() }.toByteArray()
            .toString(Charsets.UTF_8).trimEnd()
    // Uses the same zero-stripping and trimming, applied to the 24-byte projectName.
    override val projectNameAsString: String
        get() = projectName.filterNot { byte -> byte == (0x00).toByte() }.toByteArray()
            .toString(Charsets.UTF_8).trimEnd()
    // Renders the signed byte in decimal, so 0x05 gives "5".
    override val projectVersionAsString: String
        get() = projectVersion.toString()
    // Joins the three bytes with dots, so 2, 1 and 0 give "2.1.0". toInt keeps each byte's sign.
    override val fensatorSoftwareVersionAsString: String
        get() = "${versionFensatorSoft.toInt()}.${indexFensatorSoft.toInt()}.${releaseFensatorSoft.toInt()}"
    // Decodes all 8 bytes with no zero filtering or trimming, so any NUL padding stays in the
    // string. This text is the input to every isMevo check below.
    override val code8AsString: String
        get() = code8.toString(Charsets.UTF_8)
    override val watchDogState: WatchDogState
        get() {
            // Returns NO_WATCHDOG whatever the frame contains.
            return WatchDogState.NO_WATCHDOG
        }
    // Computed once at construction rather than in a getter. It is true only for the exact value
    // 0x01, so 0x02 or 0xFF count as unlocked.
    override val hasLockIHM: Boolean = lockIHM == 0x01.toByte()
    // Any non-zero passwordParam counts as protected, including FF FF, which reads as -1.
    override val hasPasswordProtected: Boolean = passwordParam != 0.toShort()
    // Short plus Short yields an Int in Kotlin, so the sum cannot wrap at 16 bits. bitSize 1000
    // plus bitIntSize 24 gives 1024, which equals the Mevo maxDigitalDataZone.
    override val digitalDataZone: Int
        get() = bitSize + bitIntSize
    override val otherDataZone: Int
        get() = wordSize + wordIntSize
    override val parameterZone: Int
        get() = paramSize.toInt()
    // progSize 30000 plus initSize 10960 gives 40960, the non-Mevo maxProgramZone. Because the sum
    // is an Int, it can exceed Short.MAX_VALUE without overflow.
    override val programZone: Int
        get() = progSize + initSize

    // Each max getter decodes code8 afresh and calls isMevo on every access. A Mevo code selects
    // the smaller limit, for example 8192 instead of 16384 here. These limits pair with the zone
    // getters above, such as parameterZone against maxParameterZone.
    override val maxParameterZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 8192 else 16384
    override val maxDigitalDataZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 1024 else 2048
    override val maxOtherDataZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 600 else 2048
    override val maxProgramZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 16384 else 40960
    override val maxSlotZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 152 else 272

    // Custom equals for array fields
    override fun equals(other: Any?): Boolean {
        // Checks identity first, then requires an exact class match through javaClass. A subclass
        // or another TabConf implementation therefore never equals this one, even with the same
        // data.
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SlimTabConf

        // ByteArray fields use contentEquals, because the generated data-class equals compares
        // array references and two parses of the same frame would then be unequal.
        if (!fileName.contentEquals(other.fileName)) return false
        if (!programmerName.contentEquals(other.programmerName)) return false
        if (!projectName.contentEquals(other.projectName)) return false
        if (projectVersion != other.projectVersion) return false
        if (ProjectRelease != other.ProjectRelease) return false
        if (!code8.contentEquals(other.code8)) return false
        if (compatPrgClientProduct != other.compatPrgClientProduct) return false
        if (versionHardProduct != other.versionHardProduct) return false
        if (indexHardProduct != other.indexHardProduct) return false
        if (releaseHardProduct != other.releaseHardProduct) return false
        if (versionBootProduct != other.versionBootProduct) return false
        if (indexBootProduct != other.indexBootProduct) return false
        if (releaseBootProduct != other.releaseBootProduct) return false
        if (versionBootLoaderProduct != other.versionBootLoaderProduct) return false
        if (indexBootLeaderProduct != other.indexBootLeaderProduct) return false
        if (releaseBootLoaderProduct != other.releaseBootLoaderProduct) return false
        if (versionFWProduct != other.versionFWProduct) return false
        if (indexFWProduct != other.indexFWProduct) return false
        if (releaseFWProduct != other.releaseFWProduct) return false
        if (modFonc != other.modFonc) return false
        if (lockIHM != other.lockIHM) return false
        if (passwordParam != other.passwordParam) return false
        if (paswordMacro != other.paswordMacro) return false
        if (cycle != other.cycle) return false
        if (controchecksumApplication != other.controchecksumApplication) return false
        if (pwmFrew != other.pwmFrew) return false
        if (filter != other.filter) return false
        if (typeEntryAna != other.typeEntryAna) return false
        if (typeEntryAnaExt1 != other.typeEntryAnaExt1) return false
        if (typeEntryAnaExt2 != other.typeEntryAnaExt2) return false
        if (dateFormat != other.dateFormat) return false
        if (progSize != other.progSize) return false
        if (initSize != other.initSize) return false
        if (paramSize != other.paramSize) return false
        if (bitSize != other.bitSize) return false
        if (wordSize != other.wordSize) return false
        if (bitIntSize != other.bitIntSize) return false
        if (wordIntSize != other.wordIntSize) return false
        if (checksumUser != other.checksumUser) return false
        if (valBinary != other.valBinary) return false
        if (gammeProduct != other.gammeProduct) return false
        if (!password.contentEquals(other.password)) return false
        if (modInitLabel != other.modInitLabel) return false
        if (!label.contentEquals(other.label)) return false
        if (videoInverse != other.videoInverse) return false
        if (ecoEnergie != other.ecoEnergie) return false
        if (typeEntryBasePF != other.typeEntryBasePF) return false
        if (typeEntryBasePf != other.typeEntryBasePf) return false
        if (typeEntryExt1PF != other.typeEntryExt1PF) return false
        if (typeEntryExt1Pf != other.typeEntryExt1Pf) return false
        if (typeEntryExt2PF != other.typeEntryExt2PF) return false
        if (typeEntryExt2Pf != other.typeEntryExt2Pf) return false
        if (typeExitBasePF != other.typeExitBasePF) return false
        if (typeExitBasePf != other.typeExitBasePf) return false
        if (typeExitExt1PF != other.typeExitExt1PF) return false
        if (typeExitExt1Pf != other.typeExitExt1Pf) return false
        if (typeExitExt2PF != other.typeExitExt2PF) return false
        if (typeExitExt2Pf != other.typeExitExt2Pf) return false
        if (accessoriesPresence != other.accessoriesPresence) return false
        if (transmissionModBusSpeed != other.transmissionModBusSpeed) return false
        if (nbBitStopModBus != other.nbBitStopModBus) return false
        if (parityModBus != other.parityModBus) return false
        if (modTransmissionModBus != other.modTransmissionModBus) return false
        if (checksumTabConf != other.checksumTabConf) return false
        if (numSlaveModBus != other.numSlaveModBus) return false
        if (!paramCardFile.contentEquals(other.paramCardFile)) return false
        // Delegates to the DC62DatalogFile's own equals; two null values count as equal.
        if (dC62DatalogFile != other.dC62DatalogFile) return false
        if (versionFensatorSoft != other.versionFensatorSoft) return false
        if (indexFensatorSoft != other.indexFensatorSoft) return false
        if (releaseFensatorSoft != other.releaseFensatorSoft) return false
        if (!tabConfRuf.contentEquals(other.tabConfRuf)) return false
        if (checksumApplication != other.checksumApplication) return false

        return true
    }

    // Custom hashCode for array fields
    override fun hashCode(): Int {
        // Hashes fields in the same order as equals, using the usual multiplier 31. Arrays use
        // contentHashCode, so equal contents give equal hashes and the equals/hashCode contract
        // holds. Byte and Short operands widen to Int with their sign, so a byte 0xFF adds -1. Int
        // overflow simply wraps, which is harmless for a hash.
        var result = fileName.contentHashCode()
        result = 31 * result + programmerName.contentHashCode()
        result = 31 * result + projectName.contentHashCode()
        result = 31 * result + projectVersion
        result = 31 * result + ProjectRelease
        result = 31 * result + code8.contentHashCode()
        result = 31 * result + compatPrgClientProduct
        result = 31 * result + versionHardProduct
        result = 31 * result + indexHardProduct
        result = 31 * result + releaseHardProduct
        result = 31 * result + versionBootProduct
        result = 31 * result + indexBootProduct
        result = 31 * result + releaseBootProduct
        result = 31 * result + versionBootLoaderProduct
        result = 31 * result + indexBootLeaderProduct
        result = 31 * result + releaseBootLoaderProduct
        result = 31 * result + versionFWProduct
        result = 31 * result + indexFWProduct
        result = 31 * result + releaseFWProduct
        result = 31 * result + modFonc
        result = 31 * result + lockIHM
        result = 31 * result + passwordParam
        result = 31 * result + paswordMacro
        result = 31 * result + cycle
        result = 31 * result + controchecksumApplication
        result = 31 * result + pwmFrew
        result = 31 * result + filter
        result = 31 * result + typeEntryAna
        result = 31 * result + typeEntryAnaExt1
        result = 31 * result + typeEntryAnaExt2
        result = 31 * result + dateFormat
        result = 31 * result + progSize
        result = 31 * result + initSize
        result = 31 * result + paramSize
        result = 31 * result + bitSize
        result = 31 * result + wordSize
        result = 31 * result + bitIntSize
        result = 31 * result + wordIntSize
        result = 31 * result + checksumUser
        result = 31 * result + valBinary
        result = 31 * result + gammeProduct
        result = 31 * result + password.contentHashCode()
        result = 31 * result + modInitLabel
        result = 31 * result + label.contentHashCode()
        result = 31 * result + videoInverse
        result = 31 * result + ecoEnergie
        result = 31 * result + typeEntryBasePF
        result = 31 * result + typeEntryBasePf
        result = 31 * result + typeEntryExt1PF
        result = 31 * result + typeEntryExt1Pf
        result = 31 * result + typeEntryExt2PF
        result = 31 * result + typeEntryExt2Pf
        result = 31 * result + typeExitBasePF
        result = 31 * result + typeExitBasePf
        result = 31 * result + typeExitExt1PF
        result = 31 * result + typeExitExt1Pf
        result = 31 * result + typeExitExt2PF
        result = 31 * result + typeExitExt2Pf
        result = 31 * result + accessoriesPresence
        result = 31 * result + transmissionModBusSpeed
        result = 31 * result + nbBitStopModBus
        result = 31 * result + parityModBus
        result = 31 * result + modTransmissionModBus
        result = 31 * result + checksumTabConf
        result = 31 * result + numSlaveModBus
        result = 31 * result + paramCardFile.contentHashCode()
        // A null datalog contributes 0, which matches the null-equals-null case in equals.
        result = 31 * result + (dC62DatalogFile?.hashCode() ?: 0)
        result = 31 * result + versionFensatorSoft
        result = 31 * result + indexFensatorSoft
        result = 31 * result + releaseFensatorSoft
        result = 31 * result + tabConfRuf.contentHashCode()
        result = 31 * result + checksumApplication
        return result
    }
}
