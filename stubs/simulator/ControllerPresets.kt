// Stand-in for the EM4, MEVO and SLIM controllers (devices that can't be had here): the memory a
// simulated controller starts with, per kind and variant.
package simulator

import simulator.SimulatedController.Companion.ANNUAIRE
import simulator.SimulatedController.Companion.BASE_DATALOG
import simulator.SimulatedController.Companion.BOARD_DATALOG
import simulator.SimulatedController.Companion.DATALOG_CAPACITY
import simulator.SimulatedController.Companion.IDENTITY
import simulator.SimulatedController.Companion.INIT
import simulator.SimulatedController.Companion.LABEL
import simulator.SimulatedController.Companion.MESSAGE
import simulator.SimulatedController.Companion.METIER
import simulator.SimulatedController.Companion.PARAM
import simulator.SimulatedController.Companion.PARAM_CF
import simulator.SimulatedController.Companion.PROG
import simulator.SimulatedController.Companion.SLOT
import simulator.SimulatedController.Companion.SPECIFIC_FUNCTIONS
import simulator.SimulatedController.Companion.TABCONF
import simulator.SimulatedController.Companion.clockBytes
import simulator.SimulatedController.Companion.int32Le
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime

/**
 * Fills a new controller's memory: identity table (0x2000, 336 bytes), configuration table
 * (0x40000, 847 bytes, SLIM 707) with a DC62 datalog header on local controllers and the TCP/IP or
 * GPRS block on the others, the program zones (init, program, parameters, slots, metier) with a
 * sample program, 5 base datalog records on local controllers, and on controllers with a
 * communication board its zones (paramCF with its DC62 header, annuaire, messages, labels) and 5
 * board datalog records. The code8 decides the variant (…LOC local, …ETH Ethernet, …3GS GPRS).
 */
internal object ControllerPresets {

    /** Where the sample datalog records start; one record a minute. */
    private val DATALOG_START = LocalDateTime.of(2024, 1, 15, 8, 0, 0)

    fun fill(c: SimulatedController) {
        c.base.write(IDENTITY, identity(c))
        c.firmwareVersion = if (c.kind == ControllerKind.SLIM) "1.1.0" else "2.0.0"
        c.base.write(TABCONF, tabConf(c))
        c.base.write(SPECIFIC_FUNCTIONS, byteArrayOf(0x00, 0x02))
        c.base.write(INIT, sample(c.initSize, 1))
        c.base.write(PROG, sample(c.progSize, 2))
        c.base.write(PARAM, sample(c.paramSize, 1))
        c.base.write(SLOT, sample(c.slotSize, 3))
        c.base.write(METIER, sample(c.metierSize, 4))
        c.base.fill(BASE_DATALOG, DATALOG_CAPACITY, 0xFF.toByte())
        c.board?.apply {
            write(PARAM_CF, sample(462, 5).also { dc62NotLocal().copyInto(it, 428) })
            write(ANNUAIRE, sample(0x4000, 6))
            write(MESSAGE, sample(15959, 7))
            write(LABEL, labels())
            fill(BOARD_DATALOG, DATALOG_CAPACITY, 0xFF.toByte())
            c.appendBoardDatalog(records(mask = byteArrayOf(0x03, 0x00, 0x00)))
        }
        if (!c.hasBoard) c.appendBaseDatalog(records(mask = byteArrayOf(0x03, 0x00)))
    }

    private fun identity(c: SimulatedController): ByteArray {
        val t = ByteArray(336)
        ascii("SIM-${c.code8}", 18).copyInto(t, 0)
        ascii(c.code8, 8).copyInto(t, 18)
        if (c.kind == ControllerKind.SLIM) {
            t[26] = 1                                             // gamme
            byteArrayOf(1, 0, 0).copyInto(t, 27)                  // hardware
            byteArrayOf(8, 6, 2, 0).copyInto(t, 30)               // logic in/out, analog in/out
            byteArrayOf(1, 0, 0, 1, 1, 0).copyInto(t, 83)         // boot, bootloader (fw 89..91)
            macBytes(c.macAddress).copyInto(t, 63)                // BLE address
            byteArrayOf(1, 0, 0, 1, 2, 0, 1, 0, 0).copyInto(t, 99) // EFR boot, firmware, hardware
        } else {
            byteArrayOf(1, 0, 0).copyInto(t, 27)
            (if (c.kind == ControllerKind.EM4) byteArrayOf(16, 10, 4, 2) else byteArrayOf(12, 8, 2, 1)).copyInto(t, 30)
            byteArrayOf(1, 0, 0, 1, 1, 0).copyInto(t, 80)         // boot, bootloader (fw 86..88)
            byteArrayOf(1, 0, 0).copyInto(t, 89)                  // hardware as the table reads it
            if (c.hasBoard) {
                t[298] = if (c.code8.uppercase().endsWith("3GS")) 2 else 4
                byteArrayOf(1, 0, 0, 1, 1, 0, 1, 4, 0, 1, 0, 0).copyInto(t, 299)
            }
            if (c.code8.uppercase().endsWith("3GS")) ascii("356938035643809", 18).copyInto(t, 311)
        }
        return t
    }

    private fun tabConf(c: SimulatedController): ByteArray {
        val t = ByteArray(c.tabConfSize)
        ascii("C:\\Programs\\DEMO_${c.code8}.cpcs", 128).copyInto(t, 0) // file name, as the programming tool saved it
        ascii("SIMULATOR", 32).copyInto(t, 128)               // developer
        ascii("DEMO", 24).copyInto(t, 160)                    // project
        t[184] = 1                                            // project version 1.0
        ascii(c.code8, 8).copyInto(t, 186)
        le16(10).copyInto(t, 216)                             // cycle
        // Zone sizes: program, init, parameters, then bits, words, internal bits, internal words.
        listOf(c.progSize, c.initSize, c.paramSize, 512, 256, 64, 32).forEachIndexed { i, size -> le16(size).copyInto(t, 234 + 2 * i) }
        // Application checksum: the sum of the sample program's bytes (16 bits).
        val checksum = le16(sample(c.progSize, 2).sumOf { it.toInt() and 0xFF })
        if (c.kind == ControllerKind.SLIM) {
            dc62Local().copyInto(t, 537)
            byteArrayOf(2, 0, 0).copyInto(t, 587)             // software version
            checksum.copyInto(t, 610)
            return t
        }
        byteArrayOf(2, 0, 0).copyInto(t, 349)                 // software version
        checksum.copyInto(t, 840)
        val code8 = c.code8.uppercase()
        when {
            code8.endsWith("ETH") -> {
                byteArrayOf(192.toByte(), 168.toByte(), 1, 50).copyInto(t, 767)
                byteArrayOf(255.toByte(), 255.toByte(), 255.toByte(), 0).copyInto(t, 771)
                byteArrayOf(192.toByte(), 168.toByte(), 1, 1).copyInto(t, 775)
                t[779] = 2                                    // TCP port index
                macBytes(c.macAddress).copyInto(t, 600, 2, 6)
                t[604] = 1
            }
            code8.endsWith("3GS") -> {
                ascii("SIMNET", 8).copyInto(t, 767)           // operator
                ascii("+33600000001", 15).copyInto(t, 775)    // MSISDN
                t[790] = 20                                   // signal quality: 20 * 2 - 113 dBm
            }
            else -> dc62Local().copyInto(t, 767)
        }
        return t
    }

    /** DC62 header, local layout with 32-bit types: name, flags 1-8/9-16/17-24, types, period, separators. */
    private fun dc62Local(): ByteArray {
        val h = ByteArray(51)
        ascii("DATALOG", 20).copyInto(h, 0)
        h[20] = 0x03                                          // inputs 1 and 2 logged
        int32Le(60).copyInto(h, 35)                           // period, s
        h[39] = ';'.code.toByte()
        h[40] = '.'.code.toByte()
        return h
    }

    /** DC62 header as the board keeps it in paramCF (from 428), 32-bit layout. */
    private fun dc62NotLocal(): ByteArray {
        val h = ByteArray(34)
        ascii("DATALOG", 20).copyInto(h, 0)
        h[20] = 0x03
        int32Le(60).copyInto(h, 26)
        h[30] = ';'.code.toByte()
        h[31] = '.'.code.toByte()
        return h
    }

    /** The label zone: 24 labels of 37 bytes from 2664 (label[24], default i16, unit[5], decimals, perm[5]). */
    private fun labels(): ByteArray {
        val zone = ByteArray(34338)
        for (i in 0 until 24) {
            val at = 2664 + 37 * i
            ascii("INPUT ${i + 1}", 24).copyInto(zone, at)
            le16(0).copyInto(zone, at + 24)
            ascii("V", 5).copyInto(zone, at + 26)
            zone[at + 31] = 1
        }
        return zone
    }

    /** 5 records, one a minute: `0A clock[7] mask v1(i16) v2(i16) 0D`. */
    private fun records(mask: ByteArray): ByteArray =
        (0 until 5).map { i ->
            byteArrayOf(0x0A) + clockBytes(DATALOG_START.plusMinutes(i.toLong())) + mask +
                    le16(100 + 10 * i) + le16(2000 - 5 * i) + byteArrayOf(0x0D)
        }.reduce { a, b -> a + b }

    /** A sample program zone: bytes that differ from zone to zone and are never all zero. */
    private fun sample(size: Int, seed: Int) = ByteArray(size) { ((it * 7 + seed * 31) % 251 + 1).toByte() }

    private fun ascii(text: String, size: Int) = text.toByteArray(Charsets.US_ASCII).copyOf(size)

    private fun le16(v: Int) = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(v.toShort()).array()

    private fun macBytes(mac: String) = mac.split(":").map { it.toInt(16).toByte() }.toByteArray()
}
