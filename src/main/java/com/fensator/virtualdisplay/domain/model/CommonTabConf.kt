/*
 * Decodes a fixed-layout configuration frame into a TabConf. parse reads each field at a fixed
 * byte offset and decodes 16-bit values as little-endian. It uses the device type derived from
 * code8 to choose how to read the bytes from 767 onward. The resulting object keeps the raw fields
 * and exposes derived views: zero-stripped strings, version strings, zone sizes summed from pairs
 * of raw sizes, flags and the watchdog state. Zone limits are chosen on each access from whether
 * code8 denotes a Mevo device, and equals and hashCode compare arrays by content over the same set
 * of fields.
 */
package com.fensator.virtualdisplay.domain.model

import com.fensator.virtualdisplay.app.diagnostic.WatchDogState
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.SpecificDeviceType
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Holds the raw frame fields as read, with the trailing numbers giving each field's width in
 * bytes; parse builds at most one of configTCPIP, configGPRS and dC62DatalogFile, or none,
 * depending on device type.
 */
class CommonTabConf(
    val fileName: ByteArray,
    val developerName: ByteArray,
    val projectName: ByteArray,
    val projectVersion: Byte,                   //1
    val projectRelease: Byte,                   //1
    val code8: ByteArray,                       //8
    val lockIHM: Byte,                          //1
    val passwordParam: Short,                   //2
    val passwordMacro: Short,                       //2
    override val cycle: Short,                         //2
    val watchDog: Byte,                         //1
    val progSize: Short,                        //2
    val initSize: Short,                        //2
    val paramSize: Short,                       //2
    val bitSize: Short,                         //2
    val motSize: Short,                         //2
    val bitIntSize: Short,                      // 2
    val motIntSize: Short,                      //2
    override val checksumApplication: Short,            //2
    val configTCPIP: ConfigTCPIP? = null,
    val configGPRS: ConfigGPRS? = null,
    override val dC62DatalogFile: DC62DatalogFile? = null,    //51
    val versionFensatorSoft: Byte,
    val indiceFensatorSoft: Byte,
    val releaseFensatorSoft: Byte,
) : TabConf {

    companion object {
        /**
         * rawFrame must hold at least 842 bytes because the checksum is read at 840..841, and a
         * shorter frame makes sliceArray or indexing throw; identityTable is used only to override
         * the code8 text that picks the device type, and support32Bits is passed through to the
         * local datalog parser.
         */
        fun parse(rawFrame: ByteArray, identityTable: IdentityTable? = null, support32Bits: Boolean): TabConf {
            // Offsets are absolute within the frame, and bytes between the read ranges, such as
            // 194..210 and 219..233, are skipped.
            val fileName = rawFrame.sliceArray(0..127)
            val developerName = rawFrame.sliceArray(128..159)
            val projectName = rawFrame.sliceArray(160..183)
            val projectVersion = rawFrame[184]
            val projectRelease = rawFrame[185]
            val code8 = rawFrame.sliceArray(186..193)
            val lockIHM = rawFrame[211]
            // Each 16-bit field is two bytes with the low byte first, so bytes 0x10, 0x27 decode
            // to 0x2710 = 10000; values with the high bit set come out negative as a Short.
            val passwordParam =
                ByteBuffer.wrap(rawFrame.sliceArray(212..213))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val passwordMacro =
                ByteBuffer.wrap(rawFrame.sliceArray(214..215))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val cycle =
                ByteBuffer.wrap(rawFrame.sliceArray(216..217))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val watchDog = rawFrame[218]

            // The seven opCode words at 234..247 become, in order, progSize, initSize, paramSize,
            // bitSize, motSize, bitIntSize and motIntSize.
            val opCode1 =
                ByteBuffer.wrap(rawFrame.sliceArray(234..235))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val opCode2 =
                ByteBuffer.wrap(rawFrame.sliceArray(236..237))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val opCode3 =
                ByteBuffer.wrap(rawFrame.sliceArray(238..239))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val opCode4 =
                ByteBuffer.wrap(rawFrame.sliceArray(240..241))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val opCode5 =
                ByteBuffer.wrap(rawFrame.sliceArray(242..243))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val opCode6 =
                ByteBuffer.wrap(rawFrame.sliceArray(244..245))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val opCode7 =
                ByteBuffer.wrap(rawFrame.sliceArray(246..247))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            val versionFensatorSoft = rawFrame[349]
            val indiceFensatorSoft = rawFrame[350]
            val releaseFensatorSoft = rawFrame[351]

            val checksumApplication =
                ByteBuffer.wrap(rawFrame.sliceArray(840..841))
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .short

            // The identity table's code8 takes precedence over the frame's; without a table, the
            // eight frame bytes are decoded as UTF-8 with any zero bytes kept.
            val code8ToString = identityTable?.code8 ?: String(code8)

            val device = FensatorDeviceUtils.getDeviceType(code8ToString)

            // Bytes from 767 onward are shared: Ethernet devices read them as address, mask,
            // gateway and port, and 3GS devices read them as two text arrays and a byte, so
            // exactly one of the two configs is built, or neither for other types.
            val (configTCPIP, configGPRS) = when (device) {
                SpecificDeviceType.TYPE_ETH -> {
                    val ipAddressArray = rawFrame.sliceArray(767..770)
                    val subnetMaskArray = rawFrame.sliceArray(771..774)
                    val gatewayArray = rawFrame.sliceArray(775..778)
                    val portTCP = rawFrame[779]
                    // The MAC array and active flag sit earlier, at 600..604, outside the shared
                    // region.
                    val MACAddressArray = rawFrame.sliceArray(600..603)
                    val active = rawFrame[604]
                    Pair(ConfigTCPIP(ipAddressArray, subnetMaskArray, gatewayArray, portTCP, MACAddressArray, active), null)
                }
                SpecificDeviceType.TYPE_3GS -> {
                    // These three values fill ConfigGPRS by position, becoming its operator,
                    // MSISDN and signal-strength byte.
                    val ipAddressArray = rawFrame.sliceArray(767..774)
                    val dnsAdressArray = rawFrame.sliceArray(775..789)
                    val portTCP = rawFrame[790]
                    Pair(null, ConfigGPRS(ipAddressArray, dnsAdressArray, portTCP))
                }
                else -> {
                    Pair(null, null)
                }
            }

            // Local devices reuse the same 51-byte region at 767..817 for the datalog file, and
            // that type falls into the else branch above, so no config competes with it.
            val DC62DatalogFile = if (device == SpecificDeviceType.TYPE_LOCAL)
                DC62DatalogFileLocal.parse(rawFrame.sliceArray(767..817), support32Bits = support32Bits)
            else
                null

            return CommonTabConf(
                fileName = fileName,
                developerName = developerName,
                projectName = projectName,
                projectVersion = projectVersion,
                projectRelease = projectRelease,
                code8= code8,
                lockIHM = lockIHM,
                passwordParam = passwordParam,
                passwordMacro = passwordMacro,
                cycle = cycle,
                watchDog = watchDog,
                progSize = opCode1,
                initSize = opCode2,
                paramSize = opCode3,
                bitSize = opCode4,
                motSize = opCode5,
                bitIntSize = opCode6,
                motIntSize = opCode7,
                checksumApplication = checksumApplication,
                versionFensatorSoft = versionFensatorSoft,
                indiceFensatorSoft = indiceFensatorSoft,
                releaseFensatorSoft = releaseFensatorSoft,
                configTCPIP = configTCPIP,
                configGPRS = configGPRS,
                dC62DatalogFile = DC62DatalogFile
            )
        }
    }

    /**
     * Zero bytes are removed wherever they appear, not only at the end, before the bytes are
     * decoded as UTF-8 and trailing whitespace is trimmed; for example, bytes A, B, 0, C, 0, 0
     * give "ABC".
     */
    override val fileNameAsString: String get() =
        String(fileName.filter { it != 0.toByte() }.toByteArray()).trimEnd()

    override val developerNameAsString: String get() =
        String(developerName.filter { it != 0.toByte() }.toByteArray()).trimEnd()

    override val projectNameAsString: String get() =
        String(projectName.filter { it != 0.toByte() }.toByteArray()).trimEnd()

    /**
     * Bytes print as signed decimals, so version 2 with release 5 gives "2.5".
     */
    override val projectVersionAsString: String get() =
        "$projectVersion.$projectRelease"

    override val fensatorSoftwareVersionAsString: String get() =
        "$versionFensatorSoft.$indiceFensatorSoft.$releaseFensatorSoft"

    /**
     * Unlike the name getters, this keeps zero bytes, and this frame text, not the identity
     * table's code8, drives the Mevo limits below.
     */
    override val code8AsString: String get() = String(code8)

    override val parameterZone: Int
        get() = paramSize.toInt()

    /**
     * In Kotlin, Short plus Short yields an Int, so the sum cannot overflow 16 bits; for example,
     * bitSize 100 and bitIntSize 20 give 120.
     */
    override val digitalDataZone: Int
        get() = bitSize + bitIntSize

    override val otherDataZone: Int
        get() = motSize + motIntSize

    override val programZone: Int
        get() = progSize + initSize

    /**
     * Only the exact value 1 counts as locked, and any other byte reads as unlocked.
     */
    override val hasLockIHM: Boolean
        get() = lockIHM.toInt() == 1

    /**
     * Only passwordParam is checked, so passwordMacro has no effect on this flag.
     */
    override val hasPasswordProtected: Boolean
        get() = passwordParam.toInt() != 0

    /**
     * Values other than 1 and 2, including 0, map to NO_WATCHDOG.
     */
    override val watchDogState: WatchDogState
        get() = when (watchDog.toInt()) {
            1 -> {
                WatchDogState.WATCHDOG_WARNING
            }
            2 -> {
                WatchDogState.WATCHDOG_ERROR
            }
            else -> {
                WatchDogState.NO_WATCHDOG
            }
        }

    /**
     * Each limit re-evaluates isMevo on every access, and Mevo devices get the smaller value, for
     * example 8192 instead of 16384 here.
     */
    override val maxParameterZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 8192
        else 16384

    override val maxDigitalDataZone: Int
        get() =  if (FensatorDeviceUtils.isMevo(code8AsString)) 1024
        else 2048

    override val maxOtherDataZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 600
        else 2048

    override val maxProgramZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 16384
        else 40960

    override val maxSlotZone: Int
        get() = if (FensatorDeviceUtils.isMevo(code8AsString)) 152
        else 272

    /**
     * Arrays are compared by content. The Fensator software version bytes and dC62DatalogFile are
     * not compared, and hashCode must cover exactly the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommonTabConf

        if (!fileName.contentEquals(other.fileName)) return false
        if (!developerName.contentEquals(other.developerName)) return false
        if (!projectName.contentEquals(other.projectName)) return false
        if (projectVersion != other.projectVersion) return false
        if (projectRelease != other.projectRelease) return false
        if (!code8.contentEquals(other.code8)) return false
        if (lockIHM != other.lockIHM) return false
        if (passwordParam != other.passwordParam) return false
        if (passwordMacro != other.passwordMacro) return false
        if (cycle != other.cycle) return false
        if (watchDog != other.watchDog) return false
        if (progSize != other.progSize) return false
        if (initSize != other.initSize) return false
        if (paramSize != other.paramSize) return false
        if (bitSize != other.bitSize) return false
        if (motSize != other.motSize) return false
        if (bitIntSize != other.bitIntSize) return false
        if (motIntSize != other.motIntSize) return false
        if (checksumApplication != other.checksumApplication) return false
        // Configs compare through their own equals, and ConfigGPRS compares its arrays by content.
        if (configTCPIP != other.configTCPIP) return false
        if (configGPRS != other.configGPRS) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fileName.contentHashCode()
        result = 31 * result + developerName.contentHashCode()
        result = 31 * result + projectName.contentHashCode()
        // Byte and Short fields are widened to Int with their sign by the plus operator before
        // being mixed into the hash.
        result = 31 * result + projectVersion
        result = 31 * result + projectRelease
        result = 31 * result + code8.contentHashCode()
        result = 31 * result + lockIHM
        result = 31 * result + passwordParam
        result = 31 * result + passwordMacro
        result = 31 * result + cycle
        result = 31 * result + watchDog
        result = 31 * result + progSize
        result = 31 * result + initSize
        result = 31 * result + paramSize
        result = 31 * result + bitSize
        result = 31 * result + motSize
        result = 31 * result + bitIntSize
        result = 31 * result + motIntSize
        result = 31 * result + checksumApplication
        // A null config contributes 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (configTCPIP?.hashCode() ?: 0)
        result = 31 * result + (configGPRS?.hashCode() ?: 0)
        return result
    }
}
