package com.fensator.virtualdisplay.utils

/**
 * Reads the model and the variant of a controller from its code8. The family is the start of the
 * code8 (EM4, MEVO or SLIM) and the variant its end (LOC, ETH or 3GS); a SLIM is always local.
 * The code8 is compared without NUL padding, surrounding spaces or case.
 */
object FensatorDeviceUtils {
    private const val EM4 = "EM4"
    private const val MEVO = "MEVO"
    private const val SLIM = "SLIM"
    private const val LOCAL = "LOC"
    private const val ETH = "ETH"
    private const val GS3 = "3GS"

    private fun normalize(code8: String): String =
        code8.filter { it != '\u0000' }.trim().uppercase()

    fun isEm4(code8: String): Boolean = normalize(code8).startsWith(EM4)

    fun isMevo(code8: String): Boolean = normalize(code8).startsWith(MEVO)

    fun isSlim(code8: String): Boolean = normalize(code8).startsWith(SLIM)

    fun isLocal(code8: String): Boolean = getDeviceType(code8) == SpecificDeviceType.TYPE_LOCAL

    fun getDeviceType(code8: String): SpecificDeviceType {
        val code = normalize(code8)
        return when {
            isSlim(code) -> SpecificDeviceType.TYPE_LOCAL
            !isEm4(code) && !isMevo(code) -> SpecificDeviceType.TYPE_UNKNOWN
            code.endsWith(LOCAL) -> SpecificDeviceType.TYPE_LOCAL
            code.endsWith(ETH) -> SpecificDeviceType.TYPE_ETH
            code.endsWith(GS3) && isEm4(code) -> SpecificDeviceType.TYPE_3GS
            else -> SpecificDeviceType.TYPE_UNKNOWN
        }
    }

    /**
     * The last part of a path written with '\' or '/', so "C:\prog\pump.cpcs" gives "pump.cpcs".
     */
    fun getFileNameFromPath(path: String): String =
        path.substring(maxOf(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1)
}
