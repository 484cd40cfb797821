/*
 * Builds a label read request whose byte count depends on the device subtype given at
 * construction, while the function byte and the command word stay fixed. Equality and hashing use
 * the computed count rather than the subtype itself.
 */
package com.fensator.virtualdisplay.domain.command

import com.fensator.virtualdisplay.utils.SpecificDeviceType

/**
 * Number of byte to read is different on each type
 */
class ReadLabelCommand(
    private val subType: SpecificDeviceType
) : ReadCommand() {

    override val numberOfByteToRead: Int
        get() {

            // Only TYPE_ETH gets the larger 34338-byte read, and every other subtype falls to the
            // 15394-byte branch. So two instances built with different non-ETH subtypes compare
            // equal and hash alike.
            return when (subType) {
                SpecificDeviceType.TYPE_ETH -> 34338
                else -> 15394
            }

        }

    override val function: Byte
        get() = 0x13

    override val command: Int
        get() = 0x48123000


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadLabelCommand

        if (numberOfByteToRead != other.numberOfByteToRead) return false
        if (function != other.function) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = numberOfByteToRead
        result = 31 * result + function
        result = 31 * result + command
        return result
    }

    override fun toString(): String {
        return "ReadLabelCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
    }
}
