/*
 * Turns one raw identity frame into an immutable record and presents it through IdentityTable: the
 * main board, two extension slots, a daughter board and an IMEI. The companion parse copies bytes
 * from fixed offsets into private fields and decodes nothing at that point. Each getter decodes
 * its fields again on every access. Text arrays lose their zero bytes and are decoded as UTF-8,
 * version bytes become unsigned dotted triples, counts become unsigned ints, and the board type
 * goes through a small lookup. Equality and hashing are written by hand so that the byte arrays
 * are compared by content.
 */
package com.fensator.virtualdisplay.domain.model

/**
 * Every field holds raw bytes exactly as parse lifted them from the frame, as signed Kotlin Byte
 * values; the getters apply the unsigned meaning. The array widths (18, 8, 8, 8 and 18 bytes) come
 * only from the ranges in parse, because the constructor checks no length. As a data class holding
 * arrays, the generated equals and hashCode would compare those arrays by reference, so both are
 * overridden below.
 */
data class CommonIdentityTable(
    private val productReference: ByteArray,               // char productReference[18];                   0x0012 = 18
    private val productCode8: ByteArray,                   // char productCode8[8];                        0x0008 = 8
    private val productHardVersion: Byte,                  // unsigned char productHardVersion;            0x0001 = 1
    private val productHardIndex: Byte,                    // unsigned char productHardIndex;              0x0001 = 1
    private val productHardRelease: Byte,                  // unsigned char productHardRelease;            0x0001 = 1
    private val nbLogicInputProduct: Byte,                 // unsigned char nbLogicInputProduct;           0x0001 = 1
    private val nbLogicOutputProduct: Byte,                // unsigned char nbLogicOutputProduct;          0x0001 = 1
    private val nbAnalogInputProduct: Byte,                // unsigned char nbAnalogInputProduct;          0x0001 = 1
    private val nbAnalogOutputProduct: Byte,               // unsigned char nbAnalogOutputProduct;         0x0001 = 1
    private val productBootVersion: Byte,                  // unsigned char productBootVersion;            0x0001 = 1
    private val productBootIndex: Byte,                    // unsigned char productBootIndex;              0x0001 = 1
    private val productBootRelease: Byte,                  // unsigned char productBootRelease;            0x0001 = 1
    private val productBootLoaderVersion: Byte,            // unsigned char productBootLoaderVersion;      0x0001 = 1
    private val productBootLoaderIndex: Byte,              // unsigned char productBootLoaderIndex;        0x0001 = 1
    private val productBootLoaderRelease: Byte,            // unsigned char productBootLoaderRelease;      0x0001 = 1
    private val productFirmwareVersion: Byte,              // unsigned char productFirmwareVersion;        0x0001 = 1
    private val productFirmwareIndex: Byte,                // unsigned char productFirmwareIndex;          0x0001 = 1
    private val productFirmwareRelease: Byte,              // unsigned char productFirmwareRelease;        0x0001 = 1

    // EXTENSION_0
    private val ext1Code8: ByteArray,                      // char ext1Code8[8];                           0x0008 = 8
    private val ext1BootVersion: Byte,                     // unsigned char ext1BootVersion;               0x0001 = 1
    private val ext1BootIndex: Byte,                       // unsigned char ext1BootIndex;                 0x0001 = 1
    private val ext1BootRelease: Byte,                     // unsigned char ext1BootRelease;               0x0001 = 1
    private val ext1BootLoaderVersion: Byte,               // unsigned char ext1BootLoaderVersion;         0x0001 = 1
    private val ext1BootLoaderIndex: Byte,                 // unsigned char ext1BootLoaderIndex;           0x0001 = 1
    private val ext1BootLoaderRelease: Byte,               // unsigned char ext1BootLoaderRelease;         0x0001 = 1
    private val ext1FirmwareVersion: Byte,                 // unsigned char ext1FirmwareVersion;           0x0001 = 1
    private val ext1FirmwareIndex: Byte,                   // unsigned char ext1FirmwareIndex;             0x0001 = 1
    private val ext1FirmwareRelease: Byte,                 // unsigned char ext1FirmwareRelease;           0x0001 = 1
    private val ext1HardVersion: Byte,                     // unsigned char ext1HardVersion                0x0001 = 1
    private val ext1HardIndex: Byte,                       // unsigned char ext1HardIndex                  0x0001 = 1
    private val ext1HardRelease: Byte,                     // unsigned char ext1HardRelease                0x0001 = 1

    // EXTENSION_1
    private val ext2Code8: ByteArray,                      // char ext2Code8[8];                           0x0008 = 8
    private val ext2BootVersion: Byte,                     // unsigned char ext2BootVersion;               0x0001 = 1
    private val ext2BootIndex: Byte,                       // unsigned char ext2BootIndex;                 0x0001 = 1
    private val ext2BootRelease: Byte,                     // unsigned char ext2BootRelease;               0x0001 = 1
    private val ext2BootLoaderVersion: Byte,               // unsigned char ext2BootLoaderVersion;         0x0001 = 1
    private val ext2BootLoaderIndex: Byte,                 // unsigned char ext2BootLoaderIndex;           0x0001 = 1
    private val ext2BootLoaderRelease: Byte,               // unsigned char ext2BootLoaderRelease;         0x0001 = 1
    private val ext2FirmwareVersion: Byte,                 // unsigned char ext2FirmwareVersion;           0x0001 = 1
    private val ext2FirmwareIndex: Byte,                   // unsigned char ext2FirmwareIndex;             0x0001 = 1
    private val ext2FirmwareRelease: Byte,                 // unsigned char ext2FirmwareRelease;           0x0001 = 1
    private val ext2HardVersion: Byte,                     // unsigned char ext2HardVersion                0x0001 = 1
    private val ext2HardIndex: Byte,                       // unsigned char ext2HardIndex                  0x0001 = 1
    private val ext2HardRelease: Byte,                     // unsigned char ext2HardRelease                0x0001 = 1

    // MODEM GPRS / 3G / WIFI
    private val daughterBoardType: Byte,                   // unsigned char daughterBoardType;             0x0001 = 1
    private val daughterBoardBootVersion: Byte,            // unsigned char daughterBoardBootVersion;      0x0001 = 1
    private val daughterBoardBootIndex: Byte,              // unsigned char daughterBoardBootIndex;        0x0001 = 1
    private val daughterBoardBootRelease: Byte,            // unsigned char daughterBoardBootRelease;      0x0001 = 1
    private val daughterBoardBootLoaderVersion: Byte,      // unsigned char daughterBoardBootLoaderVersion;0x0001 = 1
    private val daughterBoardBootLoaderIndex: Byte,        // unsigned char daughterBoardBootLoaderIndex;  0x0001 = 1
    private val daughterBoardBootLoaderRelease: Byte,      // unsigned char daughterBoardBootLoaderRelease;0x0001 = 1
    private val daughterBoardFirmwareVersion: Byte,        // unsigned char daughterBoardFirmwareVersion;  0x0001 = 1
    private val daughterBoardFirmwareIndex: Byte,          // unsigned char daughterBoardFirmwareIndex;    0x0001 = 1
    private val daughterBoardFirmwareRelease: Byte,        // unsigned char daughterBoardFirmwareRelease;  0x0001 = 1
    private val daughterBoardHardVersion: Byte,            // unsigned char daughterBoardHardVersion;      0x0001 = 1
    private val daughterBoardHardIndex: Byte,              // unsigned char daughterBoardHardIndex;        0x0001 = 1
    private val daughterBoardHardRelease: Byte,            // unsigned char daughterBoardHardRelease;      0x0001 = 1

    private val imeiByteArray: ByteArray,                  // char imeiByteArray[18];                      0x0012 = 18
): IdentityTable {

    // Every zero byte is dropped before UTF-8 decoding, not only trailing padding, and trimEnd
    // then strips trailing whitespace. For the bytes 'A','B',' ',0,0 the filter leaves 'A','B',' '
    // and the result is "AB". A zero between two characters also vanishes and joins its
    // neighbours. An all-zero array gives an empty string.
    override val reference: String
        get() = productReference.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()
    // Uses the same zero-stripping decode as reference, on the 8 bytes parse took from frame
    // offsets 18 to 25.
    override val code8: String
        get() = productCode8.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()
    // Each byte is widened with and 0xFF so that values above 127 print unsigned instead of
    // negative. Bytes 2, 0 and -56 give "2.0.200", where a plain toInt would give "2.0.-56". The
    // three bytes come from frame offsets 27, 28 and 29.
    override val hardVersion: String
        get() = "${productHardVersion.toInt() and 0xFF}.${productHardIndex.toInt() and 0xFF}.${productHardRelease.toInt() and 0xFF}"
    // Builds the dotted triple the same way from the boot bytes at frame offsets 80 to 82.
    override val bootVersion: String
        get() = "${productBootVersion.toInt() and 0xFF}.${productBootIndex.toInt() and 0xFF}.${productBootRelease.toInt() and 0xFF}"
    // Builds the triple from frame offsets 83 to 85, in version, index, release order like the
    // others.
    override val bootloaderVersion: String
        get() = "${productBootLoaderVersion.toInt() and 0xFF}.${productBootLoaderIndex.toInt() and 0xFF}.${productBootLoaderRelease.toInt() and 0xFF}"
    // Builds the triple from frame offsets 86 to 88, the last main-board bytes that parse reads
    // before the first extension block.
    override val firmwareVersion: String
        get() = "${productFirmwareVersion.toInt() and 0xFF}.${productFirmwareIndex.toInt() and 0xFF}.${productFirmwareRelease.toInt() and 0xFF}"
    // Decodes the first extension code with the same zero-stripping rule, from frame offsets 116
    // to 123.
    override val code8Ext1: String
        get() = ext1Code8.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()
    // The first-extension triples use contiguous offsets: boot at 125 to 127 here, then bootloader
    // at 128 to 130 and firmware at 131 to 133 below.
    override val bootVersionExt1: String
        get() = "${ext1BootVersion.toInt() and 0xFF}.${ext1BootIndex.toInt() and 0xFF}.${ext1BootRelease.toInt() and 0xFF}"
    override val bootloaderVersionExt1: String
        get() = "${ext1BootLoaderVersion.toInt() and 0xFF}.${ext1BootLoaderIndex.toInt() and 0xFF}.${ext1BootLoaderRelease.toInt() and 0xFF}"
    override val firmwareVersionExt1: String
        get() = "${ext1FirmwareVersion.toInt() and 0xFF}.${ext1FirmwareIndex.toInt() and 0xFF}.${ext1FirmwareRelease.toInt() and 0xFF}"
    // Decodes the second extension code from frame offsets 217 to 224. Its boot, bootloader and
    // firmware triples follow the first extension's pattern, shifted to offsets 226 to 234.
    override val code8Ext2: String
        get() = ext2Code8.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()
    override val bootVersionExt2: String
        get() = "${ext2BootVersion.toInt() and 0xFF}.${ext2BootIndex.toInt() and 0xFF}.${ext2BootRelease.toInt() and 0xFF}"
    override val bootloaderVersionExt2: String
        get() = "${ext2BootLoaderVersion.toInt() and 0xFF}.${ext2BootLoaderIndex.toInt() and 0xFF}.${ext2BootLoaderRelease.toInt() and 0xFF}"
    override val firmwareVersionExt2: String
        get() = "${ext2FirmwareVersion.toInt() and 0xFF}.${ext2FirmwareIndex.toInt() and 0xFF}.${ext2FirmwareRelease.toInt() and 0xFF}"
    // The byte is converted with a plain toInt, without the 0xFF mask, so bytes from 0x80 up
    // become negative ints. Those land in else, as do 0x00 and anything above 0x04, so every byte
    // maps to some DaughterType and none throws. For example, the byte 0x04 at frame offset 298
    // gives TYPE_ETHERNET.
    override val daughterType: DaughterType
        get() = when(daughterBoardType.toInt()){
            0x01 -> DaughterType.TYPE_GPRS
            0x02 -> DaughterType.TYPE_3G
            0x03 -> DaughterType.TYPE_WIFI
            0x04 -> DaughterType.TYPE_ETHERNET
            else -> DaughterType.UNKNOWN
        }
    // The daughter-board triples come from frame offsets 299 to 307, right after the type byte at
    // 298.
    override val daughterBootVersion: String
        get() = "${daughterBoardBootVersion.toInt() and 0xFF}.${daughterBoardBootIndex.toInt() and 0xFF}.${daughterBoardBootRelease.toInt() and 0xFF}"
    override val daughterBootloaderVersion: String
        get() = "${daughterBoardBootLoaderVersion.toInt() and 0xFF}.${daughterBoardBootLoaderIndex.toInt() and 0xFF}.${daughterBoardBootLoaderRelease.toInt() and 0xFF}"
    override val daughterFirmwareVersion: String
        get() = "${daughterBoardFirmwareVersion.toInt() and 0xFF}.${daughterBoardFirmwareIndex.toInt() and 0xFF}.${daughterBoardFirmwareRelease.toInt() and 0xFF}"
    // Decodes with the same zero-stripping rule, from the 18 bytes at frame offsets 311 to 328,
    // the end of the region that parse reads.
    override val imei: String
        get() = imeiByteArray.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8).trimEnd()
    // Each count is one byte masked to 0..255, so the byte -1 reads as 255. The analog input and
    // output counts come from frame offsets 32 and 33; the logic input and output counts come from
    // 30 and 31.
    override val nbAnalogInput: Int
        get() = nbAnalogInputProduct.toInt() and 0xFF
    override val nbAnalogOutput: Int
        get() = nbAnalogOutputProduct.toInt() and 0xFF
    override val nbLogicInput: Int
        get() = nbLogicInputProduct.toInt() and 0xFF
    override val nbLogicOutput: Int
        get() = nbLogicOutputProduct.toInt() and 0xFF

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        // The same instance short-circuits the field-by-field walk below.
        if (this === other) return true
        // Comparing javaClass rejects null and any other IdentityTable implementation, even one
        // whose getters would report identical values. Equality therefore holds only between two
        // CommonIdentityTable instances.
        if (javaClass != other?.javaClass) return false

        // After the class check this cast always succeeds, and it lets the private fields of other
        // be read directly.
        other as CommonIdentityTable

        // contentEquals compares length and then each byte. With a plain != on the arrays, two
        // tables parsed from separate copies of the same frame would compare unequal.
        if (!productReference.contentEquals(other.productReference)) return false
        if (!productCode8.contentEquals(other.productCode8)) return false
        // Single bytes are compared as raw signed values. This agrees with the unsigned getters,
        // because masking with 0xFF maps distinct bytes to distinct ints.
        if (productHardVersion != other.productHardVersion) return false
        if (productHardIndex != other.productHardIndex) return false
        if (productHardRelease != other.productHardRelease) return false
        if (nbLogicInputProduct != other.nbLogicInputProduct) return false
        if (nbLogicOutputProduct != other.nbLogicOutputProduct) return false
        if (nbAnalogInputProduct != other.nbAnalogInputProduct) return false
        if (nbAnalogOutputProduct != other.nbAnalogOutputProduct) return false
        if (productBootVersion != other.productBootVersion) return false
        if (productBootIndex != other.productBootIndex) return false
        if (productBootRelease != other.productBootRelease) return false
        if (productBootLoaderVersion != other.productBootLoaderVersion) return false
        if (productBootLoaderIndex != other.productBootLoaderIndex) return false
        if (productBootLoaderRelease != other.productBootLoaderRelease) return false
        if (productFirmwareVersion != other.productFirmwareVersion) return false
        if (productFirmwareIndex != other.productFirmwareIndex) return false
        if (productFirmwareRelease != other.productFirmwareRelease) return false
        // Every one of the 58 constructor fields appears here exactly once. A field added to the
        // constructor must be added here and to hashCode as well, or two tables differing only in
        // that field would compare equal.
        if (!ext1Code8.contentEquals(other.ext1Code8)) return false
        if (ext1BootVersion != other.ext1BootVersion) return false
        if (ext1BootIndex != other.ext1BootIndex) return false
        if (ext1BootRelease != other.ext1BootRelease) return false
        if (ext1BootLoaderVersion != other.ext1BootLoaderVersion) return false
        if (ext1BootLoaderIndex != other.ext1BootLoaderIndex) return false
        if (ext1BootLoaderRelease != other.ext1BootLoaderRelease) return false
        if (ext1FirmwareVersion != other.ext1FirmwareVersion) return false
        if (ext1FirmwareIndex != other.ext1FirmwareIndex) return false
        if (ext1FirmwareRelease != other.ext1FirmwareRelease) return false
        if (ext1HardVersion != other.ext1HardVersion) return false
        if (ext1HardIndex != other.ext1HardIndex) return false
        if (ext1HardRelease != other.ext1HardRelease) return false
        if (!ext2Code8.contentEquals(other.ext2Code8)) return false
        if (ext2BootVersion != other.ext2BootVersion) return false
        if (ext2BootIndex != other.ext2BootIndex) return false
        if (ext2BootRelease != other.ext2BootRelease) return false
        if (ext2BootLoaderVersion != other.ext2BootLoaderVersion) return false
        if (ext2BootLoaderIndex != other.ext2BootLoaderIndex) return false
        if (ext2BootLoaderRelease != other.ext2BootLoaderRelease) return false
        if (ext2FirmwareVersion != other.ext2FirmwareVersion) return false
        if (ext2FirmwareIndex != other.ext2FirmwareIndex) return false
        if (ext2FirmwareRelease != other.ext2FirmwareRelease) return false
        if (ext2HardVersion != other.ext2HardVersion) return false
        if (ext2HardIndex != other.ext2HardIndex) return false
        if (ext2HardRelease != other.ext2HardRelease) return false
        if (daughterBoardType != other.daughterBoardType) return false
        if (daughterBoardBootVersion != other.daughterBoardBootVersion) return false
        if (daughterBoardBootIndex != other.daughterBoardBootIndex) return false
        if (daughterBoardBootRelease != other.daughterBoardBootRelease) return false
        if (daughterBoardBootLoaderVersion != other.daughterBoardBootLoaderVersion) return false
        if (daughterBoardBootLoaderIndex != other.daughterBoardBootLoaderIndex) return false
        if (daughterBoardBootLoaderRelease != other.daughterBoardBootLoaderRelease) return false
        if (daughterBoardFirmwareVersion != other.daughterBoardFirmwareVersion) return false
        if (daughterBoardFirmwareIndex != other.daughterBoardFirmwareIndex) return false
        if (daughterBoardFirmwareRelease != other.daughterBoardFirmwareRelease) return false
        if (daughterBoardHardVersion != other.daughterBoardHardVersion) return false
        if (daughterBoardHardIndex != other.daughterBoardHardIndex) return false
        if (daughterBoardHardRelease != other.daughterBoardHardRelease) return false
        if (!imeiByteArray.contentEquals(other.imeiByteArray)) return false

        // Reached only when all 58 fields match.
        return true
    }

    // Folds the same 58 fields in constructor order as result = 31 * result + value, so any two
    // tables that equals accepts get the same hash. Arrays contribute contentHashCode, which
    // matches the contentEquals used in equals. Int overflow during the fold wraps around in two's
    // complement without error.
    override fun hashCode(): Int {
        var result = productReference.contentHashCode()
        result = 31 * result + productCode8.contentHashCode()
        // Adding a Byte to an Int uses the signed byte value, so the byte 0xFF adds -1, not 255.
        // For example, if result is 10 at this step, it becomes 31 * 10 + (-1) = 309.
        result = 31 * result + productHardVersion
        result = 31 * result + productHardIndex
        result = 31 * result + productHardRelease
        result = 31 * result + nbLogicInputProduct
        result = 31 * result + nbLogicOutputProduct
        result = 31 * result + nbAnalogInputProduct
        result = 31 * result + nbAnalogOutputProduct
        result = 31 * result + productBootVersion
        result = 31 * result + productBootIndex
        result = 31 * result + productBootRelease
        result = 31 * result + productBootLoaderVersion
        result = 31 * result + productBootLoaderIndex
        result = 31 * result + productBootLoaderRelease
        result = 31 * result + productFirmwareVersion
        result = 31 * result + productFirmwareIndex
        result = 31 * result + productFirmwareRelease
        // Each array's content hash enters the fold at its own position. Moving a field to another
        // position therefore changes the hash for every table.
        result = 31 * result + ext1Code8.contentHashCode()
        result = 31 * result + ext1BootVersion
        result = 31 * result + ext1BootIndex
        result = 31 * result + ext1BootRelease
        result = 31 * result + ext1BootLoaderVersion
        result = 31 * result + ext1BootLoaderIndex
        result = 31 * result + ext1BootLoaderRelease
        result = 31 * result + ext1FirmwareVersion
        result = 31 * result + ext1FirmwareIndex
        result = 31 * result + ext1FirmwareRelease
        result = 31 * result + ext1HardVersion
        result = 31 * result + ext1HardIndex
        result = 31 * result + ext1HardRelease
        result = 31 * result + ext2Code8.contentHashCode()
        result = 31 * result + ext2BootVersion
        result = 31 * result + ext2BootIndex
        result = 31 * result + ext2BootRelease
        result = 31 * result + ext2BootLoaderVersion
        result = 31 * result + ext2BootLoaderIndex
        result = 31 * result + ext2BootLoaderRelease
        result = 31 * result + ext2FirmwareVersion
        result = 31 * result + ext2FirmwareIndex
        result = 31 * result + ext2FirmwareRelease
        result = 31 * result + ext2HardVersion
        result = 31 * result + ext2HardIndex
        result = 31 * result + ext2HardRelease
        result = 31 * result + daughterBoardType
        result = 31 * result + daughterBoardBootVersion
        result = 31 * result + daughterBoardBootIndex
        result = 31 * result + daughterBoardBootRelease
        result = 31 * result + daughterBoardBootLoaderVersion
        result = 31 * result + daughterBoardBootLoaderIndex
        result = 31 * result + daughterBoardBootLoaderRelease
        result = 31 * result + daughterBoardFirmwareVersion
        result = 31 * result + daughterBoardFirmwareIndex
        result = 31 * result + daughterBoardFirmwareRelease
        result = 31 * result + daughterBoardHardVersion
        result = 31 * result + daughterBoardHardIndex
        result = 31 * result + daughterBoardHardRelease
        result = 31 * result + imeiByteArray.contentHashCode()
        // The hash is recomputed on every call and never cached. All fields are val and the arrays
        // are private to this class, so repeated calls return the same value.
        return result
    }

    // Holds parse, the way to build a table from a raw frame.
    companion object{
        //  1. Retrieve Common Identity Table Data
        fun parse(rawFrame: ByteArray): IdentityTable {
            // Reads fixed absolute offsets with no length check. The highest index read is 328, so
            // a frame shorter than 329 bytes throws an IndexOutOfBoundsException from the indexing
            // or sliceArray calls instead of returning a partial table. sliceArray copies each
            // range into a new array, so later writes to rawFrame do not reach the table. The
            // inclusive ranges set the widths: 0..17 is 18 bytes and 18..25 is 8. Offsets between
            // the fields read here, such as 26, 34 to 79 and 238 to 297, are skipped. The result
            // is typed as IdentityTable.
            return CommonIdentityTable(
                productReference = rawFrame.sliceArray(0..17),
                productCode8 = rawFrame.sliceArray(18..25),
                productHardVersion = rawFrame[27],
                productHardIndex = rawFrame[28],
                productHardRelease = rawFrame[29],
                nbLogicInputProduct = rawFrame[30],
                nbLogicOutputProduct = rawFrame[31],
                nbAnalogInputProduct = rawFrame[32],
                nbAnalogOutputProduct = rawFrame[33],
                productBootVersion = rawFrame[80],
                productBootIndex = rawFrame[81],
                productBootRelease = rawFrame[82],
                productBootLoaderVersion = rawFrame[83],
                productBootLoaderIndex = rawFrame[84],
                productBootLoaderRelease = rawFrame[85],
                productFirmwareVersion = rawFrame[86],
                productFirmwareIndex = rawFrame[87],
                productFirmwareRelease = rawFrame[88],
                ext1Code8 = rawFrame.sliceArray(116..123),
                ext1BootVersion = rawFrame[125],
                ext1BootIndex = rawFrame[126],
                ext1BootRelease = rawFrame[127],
                ext1BootLoaderVersion = rawFrame[128],
                ext1BootLoaderIndex = rawFrame[129],
                ext1BootLoaderRelease = rawFrame[130],
                ext1FirmwareVersion = rawFrame[131],
                ext1FirmwareIndex = rawFrame[132],
                ext1FirmwareRelease = rawFrame[133],
                ext1HardVersion = rawFrame[134],
                ext1HardIndex = rawFrame[135],
                ext1HardRelease = rawFrame[136],
                ext2Code8 = rawFrame.sliceArray(217..224),
                ext2BootVersion = rawFrame[226],
                ext2BootIndex = rawFrame[227],
                ext2BootRelease = rawFrame[228],
                ext2BootLoaderVersion = rawFrame[229],
                ext2BootLoaderIndex = rawFrame[230],
                ext2BootLoaderRelease = rawFrame[231],
                ext2FirmwareVersion = rawFrame[232],
                ext2FirmwareIndex = rawFrame[233],
                ext2FirmwareRelease = rawFrame[234],
                ext2HardVersion = rawFrame[235],
                ext2HardIndex = rawFrame[236],
                ext2HardRelease = rawFrame[237],
                daughterBoardType = rawFrame[298],
                daughterBoardBootVersion = rawFrame[299],
                daughterBoardBootIndex = rawFrame[300],
                daughterBoardBootRelease = rawFrame[301],
                daughterBoardBootLoaderVersion = rawFrame[302],
                daughterBoardBootLoaderIndex = rawFrame[303],
                daughterBoardBootLoaderRelease = rawFrame[304],
                daughterBoardFirmwareVersion = rawFrame[305],
                daughterBoardFirmwareIndex = rawFrame[306],
                daughterBoardFirmwareRelease = rawFrame[307],
                daughterBoardHardVersion = rawFrame[308],
                daughterBoardHardIndex = rawFrame[309],
                daughterBoardHardRelease = rawFrame[310],
                imeiByteArray = rawFrame.sliceArray(311..328),
            )
        }
    }

}
