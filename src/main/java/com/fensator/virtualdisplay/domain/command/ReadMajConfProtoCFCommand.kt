/*
 * Describes a read request whose length depends on the 32-bit flag given at construction, while
 * the function byte and the command word are fixed. Equality, hashing and text output derive from
 * these three values only.
 */
package com.fensator.virtualdisplay.domain.command

class ReadMajConfProtoCFCommand(private val support32Bits: Boolean) : ReadCommand() {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ReadMajConfProtoCFCommand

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
    return "ReadMajConfProtoCFCommand(numberOfByteToRead=$numberOfByteToRead, function=$function, command=$command)"
  }

  override val numberOfByteToRead: Int
    get() = if (support32Bits) 462 else 459
  override val function: Byte
    get() = 0x13
  override val command: Int
    get() = 0x48119000
}
