package com.fensator.virtualdisplay.utils.version

/**
 * A version such as "1.9.0" (version, index, release), compared number by number. Parts may be
 * separated by '.', '_' or '-'; a missing or non numeric part counts as 0, and so does a null
 * version.
 */
class Version(private val value: String?) : Comparable<Version> {

    private val parts: List<Int> = value.orEmpty().trim()
        .split('.', '_', '-')
        .map { it.trim().toIntOrNull() ?: 0 }

    private fun part(index: Int): Int = parts.getOrElse(index) { 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val compared = part(i).compareTo(other.part(i))
            if (compared != 0) return compared
        }
        return 0
    }

    fun isLowerThanFensator(other: String?): Boolean = this < Version(other)

    fun isLowerOrEqualTo(other: Version): Boolean = this <= other

    fun isLowerOrEqualTo(other: String?): Boolean = isLowerOrEqualTo(Version(other))

    fun isEqualTo(other: String?): Boolean = compareTo(Version(other)) == 0

    /**
     * Same version and index; the release may differ, so "1.9.0" matches "1.9.3".
     */
    fun isVersionIndexEqualTo(other: String?): Boolean {
        val otherVersion = Version(other)
        return part(0) == otherVersion.part(0) && part(1) == otherVersion.part(1)
    }

    /**
     * Here the value is a code8: equal without NUL padding, surrounding spaces or case.
     */
    fun isCode8Equal(other: String?): Boolean =
        normalizeCode8(value).equals(normalizeCode8(other), ignoreCase = true)

    private fun normalizeCode8(code8: String?): String = code8.orEmpty().filter { it != '\u0000' }.trim()

    override fun equals(other: Any?): Boolean = other is Version && compareTo(other) == 0

    override fun hashCode(): Int = parts.dropLastWhile { it == 0 }.hashCode()

    override fun toString(): String = value.orEmpty()
}
