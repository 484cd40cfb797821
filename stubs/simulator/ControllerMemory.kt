// Stand-in for the EM4, MEVO and SLIM controllers (devices that can't be had here): one address
// space of a simulated controller's memory.
package simulator

import java.util.TreeMap

/**
 * A sparse byte-addressed memory. Unwritten bytes read as [fill]. Pages are created on the first
 * write, so firmware images at 0x08000000 cost only what is written.
 */
class ControllerMemory(private val fill: Byte = 0x00) {

    private val pages = TreeMap<Long, ByteArray>()

    @Synchronized
    fun read(address: Long, length: Int): ByteArray {
        val result = ByteArray(length)
        for (i in 0 until length) {
            val a = address + i
            result[i] = pages[a / PAGE]?.get((a % PAGE).toInt()) ?: fill
        }
        return result
    }

    @Synchronized
    fun write(address: Long, data: ByteArray) {
        for (i in data.indices) {
            val a = address + i
            pages.getOrPut(a / PAGE) { ByteArray(PAGE.toInt()) { fill } }[(a % PAGE).toInt()] = data[i]
        }
    }

    fun fill(address: Long, length: Int, value: Byte) = write(address, ByteArray(length) { value })

    private companion object {
        const val PAGE = 0x1000L
    }
}
