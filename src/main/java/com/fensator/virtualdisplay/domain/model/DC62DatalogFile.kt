/*
 * Describes a datalog file setup in three channel groups (1–8, 9–16, 17–24), each with its own
 * type and connection flag, plus a name and separators. Default methods map a group index to its
 * type and derive the sample width from it.
 */
package com.fensator.virtualdisplay.domain.model

interface DC62DatalogFile {
    val datalogType1_8: DatalogType
    val datalogType9_16: DatalogType
    val datalogType17_24: DatalogType
    fun isLogConnected1_8AsBoolean(): Boolean
    fun isLogConnected9_16AsBoolean(): Boolean
    fun isLogConnected17_24AsBoolean(): Boolean
    val fileNameAsString: String
    val columnSeparatorAsString: String
    val decimalSeparatorAsString: Char

    fun shouldGenerateFile(vdNumber: Int): Boolean

    /**
     * Indexes 0, 1 and 2 pick the groups; any other value, including negatives, falls back to the
     * first group.
     */
    fun datalogType(vdNumber: Int): DatalogType {
        return when (vdNumber) {
            0 -> {
                datalogType1_8
            }
            1 -> {
                datalogType9_16
            }
            2 -> {
                datalogType17_24
            }
            else -> datalogType1_8
        }
    }

    fun is32BytesSupport(vdNumber: Int): Boolean{
        return datalogType(vdNumber) == DatalogType.TYPE_32_BITS
    }

    /**
     * Only TYPE_16_BITS yields 8; every other type, TYPE_32_BITS included, yields 4.
     */
    fun numberOfBytes(vdNumber: Int): Int{
        return when(datalogType(vdNumber)){
            DatalogType.TYPE_16_BITS -> {
                8
            }
            else ->{
                4
            }
        }
    }
}
