/*
 * Parses and holds one datalog block taken from a raw byte frame: a start byte kept as the flag, a
 * seven-byte clock, a two- or three-byte bit mask, and little-endian values. The companion parse
 * looks for the start byte and reads the header. It sizes the data at two bytes per set mask bit,
 * checks for a '\r' terminator, then decodes each mask byte's share as 16- or 32-bit values, as
 * DC62DatalogFile sets for that byte. It returns the block, or null, with the bytes left after it,
 * so a caller can loop over a frame. The two getNumberToRead methods count set mask bits to size
 * reads.
 */
package com.fensator.virtualdisplay.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/*
Block structure

The structure of any data block corresponds to the mask structure described in characteristic 2403
 */
data class LogDatalog(
    //Datalog flag (1: ‘delete all’, 0: nothing)
    val flag: Byte,
    //A clock data structure always starts with the most significant byte
    val timestamp: BleClock,
    //See characteristic 2403
    val mask: ByteArray,
    //Datalog data, see functional specifications
    val data: List<Int>
) {

    //Get the data size to read depending of the index
    fun getNumberToRead(index: Int, datalogFile: DC62DatalogFile) : Int {
        // Because the check is '>', index may equal mask.size; here index is the number of leading
        // mask bytes to sum.
        if(index > mask.size)
            throw IllegalArgumentException("index ($index) is not in range of mask size (${mask.size})")

        // Sums the set bits of mask bytes 0 until index, halving the count (rounded down) where
        // is32BytesSupport(i) is true; e.g. masks 0x0F and 0x03 with only the second one 32-bit
        // give 4 + 1 = 5.
        return Array(index) { it }.fold(0) { acc, i ->
            var count = 0
            for (j in 0..7) {
                // Vérifier si le bit est à 1
                if ((mask[i].toInt() and (1 shl j)) != 0) {
                    count++
                }
            }
            if(datalogFile.is32BytesSupport(i))
                return@fold acc + (count/2)
            else
                return@fold acc + count
        }
    }

    //Data size to read for given index mask
    fun getNumberToReadForMask(index: Int) : Int {
        if(index > mask.size)
            throw IllegalArgumentException("index ($index) is not in range of mask size (${mask.size})")

        var count = 0
        for (j in 0..7) {
            // Here index is 1-based, so index 1 reads mask[0]; index must be at least 1.
            if ((mask[index - 1].toInt() and (1 shl j)) != 0) {
                count++
            }
        }
        return count
    }

    /**
     * Written by hand so the mask is compared by content, since a data class compares arrays by
     * reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LogDatalog

        if (flag != other.flag) return false
        if (timestamp != other.timestamp) return false
        if (!mask.contentEquals(other.mask)) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Uses contentHashCode for the mask so it agrees with equals.
     */
    override fun hashCode(): Int {
        var result = flag.toInt()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + mask.contentHashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    companion object {
        fun parse(rawFrame : ByteArray, isLocal : Boolean, dC62DatalogFile: DC62DatalogFile): Pair<LogDatalog?, ByteArray> {

            // Nothing to parse when the frame only holds ff bytes
            if (rawFrame.all { it == 0xFF.toByte() })
                // An all-0xFF frame, or an empty one since all() is true on empty, gives no block
                // and no remaining bytes, which ends the caller's loop.
                return Pair(null, byteArrayOf())

            // Datalog block starts with \n or \t
            var mask : ByteArray
            // Bytes before the first 0x0A or 0x09 are dropped.
            var newListData = rawFrame.dropWhile { it != 0x0A.toByte() && it != 0x09.toByte() }.toMutableList()
            if(newListData.isEmpty())
                return Pair(null, byteArrayOf())

            // The flag is that start byte itself, so here it is always 0x0A or 0x09.
            val flag = newListData[0]
            newListData = newListData.drop(1).toMutableList()
            // The seven bytes after the flag form the clock; sliceArray throws if fewer remain.
            var clock = newListData
                .toByteArray()
                .sliceArray(0..6)
                .let { BleClock.parse(it) }
            newListData = newListData
                .drop(7)
                .toMutableList()

            // Local frames carry a two-byte mask (up to 16 values), others a three-byte mask (up
            // to 24).
            if(isLocal) {
                mask = newListData
                    .subList(0, 2)
                    .toByteArray()
                newListData = newListData
                    .drop(2)
                    .toMutableList()
            }
            else {
                mask = newListData
                    .subList(0, 3)
                    .toByteArray()
                newListData = newListData
                    .drop(3)
                    .toMutableList()
            }

            // Two bytes per set bit over the whole mask, e.g. mask 0x03 0x01 gives 6 bytes.
            var dataLength = 0
            for (i in mask.indices) {
                for (j in 0..7) {
                    // Vérifier si le bit est à 1
                    if ((mask[i].toInt() and (1 shl j)) != 0) {
                        dataLength += 2
                    }
                }
            }

            //check the end of data
            if(newListData.size <= dataLength || newListData[dataLength] != '\r'.code.toByte())
                // If the data is too short or not followed by '\r', no block is made; the bytes
                // after the header go back so the caller rescans them for the next start byte.
                return Pair(null, newListData.toByteArray())


            //now we get the data length
            val dataToRead = mask.run {
                // Byte count per mask byte, two per set bit, e.g. 0x05 gives 4.
                map {
                    var tmpTotal = 0
                    for (i in 0..7) {
                        // check the bit
                        if ((it.toInt() and (1 shl i)) != 0) {
                            tmpTotal+=2
                        }
                    }
                    tmpTotal
                }
            }

            //and we extract the data block
            var data = byteArrayOf()
            if(newListData.size > dataLength) {
                // Moves exactly dataLength bytes into data, so the remainder starts at the '\r'
                // terminator, which the next parse call skips.
                for (i in 0 until dataLength) {
                    val value = newListData.first()
                    newListData = newListData.drop(1).toMutableList()
                    data += value
                }
            }

            //extract data depending of masks
            val dataExtracted = dataToRead.mapIndexed { index, i ->
                val type = when(index) {
                    // Mask byte 0 covers values 1–8, byte 1 covers 9–16 and byte 2 covers 17–24;
                    // the else branch is never reached because the mask has at most three bytes.
                    0 -> dC62DatalogFile.datalogType1_8
                    1 -> dC62DatalogFile.datalogType9_16
                    2 -> dC62DatalogFile.datalogType17_24
                    else -> dC62DatalogFile.datalogType1_8
                }

                when(type) {
                    DatalogType.TYPE_16_BITS -> {
                        val tmpData = mutableListOf<Int>()
                        // Each two bytes become one signed little-endian short, sign-extended to
                        // Int.
                        for (j in 0 until i step 2) {
                            val valueBytes = data.sliceArray(0..1)
                            val value =
                                ByteBuffer.wrap(valueBytes).order(ByteOrder.LITTLE_ENDIAN).short

                            tmpData.add(value.toInt())
                            data = data.sliceArray(2 until data.size)
                        }
                        tmpData.toList()
                    }
                    DatalogType.TYPE_32_BITS -> {
                        val tmpData = mutableListOf<Int>()
                        // Steps four bytes at a time, so two set bits make one Int, e.g. four set
                        // bits give i = 8 and two values.
                        for (j in 0 until i step 4) {
                            val valueBytes = data.sliceArray(0..3)
                            val value =
                                ByteBuffer.wrap(valueBytes).order(ByteOrder.LITTLE_ENDIAN).int
                            tmpData.add(value)
                            data = data.sliceArray(4 until data.size)
                        }
                        tmpData.toList()
                    }
                    else ->
                        listOf()
                }

            }.flatten().toMutableList()

            // Remaining bytes are read as 16 bits values
            while (data.isNotEmpty()) {
                // Bytes left in data after the typed pass, such as those of a mask byte whose type
                // is neither 16 nor 32 bits, are appended here as 16-bit values after the typed
                // ones.
                dataExtracted.add(
                    ByteBuffer.wrap(data.sliceArray(0..1)).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
                )
                data = data.drop(2).toByteArray()
            }

            // A mask with no set bits yields no values, so no block is returned.
            if (dataExtracted.isEmpty())
                return Pair(null, newListData.toByteArray())

            val logDatalog = LogDatalog(
                flag = flag,
                timestamp = clock,
                mask = mask,
                data = dataExtracted
            )

            return Pair(logDatalog, newListData.toByteArray())
        }
    }
}
