/*
 * Describes one program zone: its size, address and optional payload, its destination, and the
 * erase command and payload sent before writes. equals, hashCode and toString are overridden
 * because the generated data-class versions would treat the ByteArray fields by reference. Here,
 * arrays are compared and hashed by content.
 */
package com.fensator.virtualdisplay.domain.model.program

data class Zone(
    val name: String,
    val size: Int,
    val address: Int,
    val data: ByteArray?,
    val dest: Dest,
    val cmdErase: Int,
    val dataErase: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Zone

        if (name != other.name) return false
        if (size != other.size) return false
        if (address != other.address) return false
        // Two zones with null data match on this field; a null and a non-null do not.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false
        if (dest != other.dest) return false
        if (cmdErase != other.cmdErase) return false
        if (!dataErase.contentEquals(other.dataErase)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + size
        result = 31 * result + address
        // Null data hashes as 0, which agrees with equals treating two nulls as equal.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + dest.hashCode()
        result = 31 * result + cmdErase
        result = 31 * result + dataErase.contentHashCode()
        return result
    }

    override fun toString(): String {
        // data is left out of the text; only dataErase is printed, and it is printed by content.
        return "Zone(name='$name', size=$size, address=$address, dest=$dest, cmdErase=$cmdErase, dataErase=${dataErase.contentToString()})"
    }
}
