/*
 * Turns a UserApplication XML document into a Program made of a ProgramHeader and a list of Zone
 * values. parse hands the root element to readProgram, which goes into readVirData for the vir
 * blocks and into readZones, then readZone, for each Zone under Programme. Leaf values come from
 * readText, readInteger, readDest and readBinary. Each reader starts on its element's START_TAG
 * and leaves the parser on the matching END_TAG, so each loop's next call reaches the following
 * sibling. Unknown tags are skipped with everything inside them. A required value that is absent
 * or cannot be read ends in an IllegalStateException from checkNotNull.
 */
package com.fensator.virtualdisplay.domain

import android.util.Xml

import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Program
import com.fensator.virtualdisplay.domain.model.program.ProgramHeader
import com.fensator.virtualdisplay.domain.model.program.VirData
import com.fensator.virtualdisplay.domain.model.program.Zone

import java.io.IOException
import java.io.InputStream

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object ProgramParser {
    /**
     * A null namespace makes require check only the event type and the tag name.
     */
    private val ns: String? = null
    const val NAME_TAG = "Name"
    const val SIZE_TAG = "Size"
    const val ADDRESS_TAG = "Adress"
    const val DEST_TAG = "Dest"
    const val BINARY_TAG = "Binaire"
    const val CMD_ERASE_TAG = "CMD_Effacement"
    const val BIN_ERASE_TAG = "Bin_Effacement"
    const val ZONE_TAG = "Zone"
    const val PROGRAM_TAG = "Programme"
    const val CODE_8_TAG = "Code_8"
    const val VIR_SOFT_TAG = "vir_soft"
    const val VIR_EXT1_TAG = "vir_ext1"
    const val VIR_EXT2_TAG = "vir_ext2"
    const val BOOT_TAG = "boot"
    const val BTL_TAG = "btl"
    const val FW_TAG = "fw"
    const val CODE_8_EXT1_TAG = "Code_8_ext1"
    const val CODE_8_EXT2_TAG = "Code_8_ext2"
    const val USER_APPLICATION_TAG = "UserApplication"

    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(inputStream: InputStream): Program {
        // use closes the stream even though the inner return exits parse directly from inside the
        // lambda.
        return inputStream.use {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)
            // Moves to the root START_TAG, which readProgram requires to be UserApplication.
            parser.nextTag()
            return readProgram(parser)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readProgram(parser: XmlPullParser): Program {
        parser.require(XmlPullParser.START_TAG, ns, USER_APPLICATION_TAG)
        var code8Ext1: String? = null
        var code8Ext2: String? = null
        var code8: String? = null
        var zone: List<Zone>? = null
        var virExt1: VirData? = null
        var virExt2: VirData? = null
        var virSoft: VirData? = null
        // Ends on the root's END_TAG, because the handlers consume the END_TAGs of child elements
        // before this test runs again.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // A repeated child overwrites the earlier value, so the last occurrence wins.
            when (parser.name) {
                CODE_8_EXT1_TAG -> code8Ext1 = readText(parser, CODE_8_EXT1_TAG)
                CODE_8_EXT2_TAG -> code8Ext2 = readText(parser, CODE_8_EXT2_TAG)
                PROGRAM_TAG -> zone = readZones(parser)
                VIR_EXT1_TAG -> virExt1 = readVirData(parser, VIR_EXT1_TAG)
                VIR_EXT2_TAG -> virExt2 = readVirData(parser, VIR_EXT2_TAG)
                VIR_SOFT_TAG -> virSoft = readVirData(parser, VIR_SOFT_TAG)
                CODE_8_TAG -> code8 = readText(parser, CODE_8_TAG)
                else -> skip(parser)
            }
        }
        // Code_8, vir_soft and Programme are required; the two extension codes and vir_ext1 and
        // vir_ext2 may be absent and then stay null.
        return Program(
            ProgramHeader(
                checkNotNull(code8) { "Code_8 must not be null" },
                code8Ext1,
                code8Ext2,
                checkNotNull(virSoft) { "vir_soft must not be null" },
                virExt1,
                virExt2,
            ),
            checkNotNull(zone) { "Zone must not be null" },
        )
    }
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readVirData(parser: XmlPullParser, tag: String): VirData {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var boot: String? = null
        var btl: String? = null
        var fw: String? = null
        // Follows the same loop pattern as readProgram and stops on this vir block's own END_TAG.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                BOOT_TAG -> boot = readText(parser, BOOT_TAG)
                BTL_TAG -> btl = readText(parser, BTL_TAG)
                FW_TAG -> fw = readText(parser, FW_TAG)
                else -> skip(parser)
            }
        }
        // boot, btl and fw must each be present with text; otherwise the message names the first
        // one missing.
        return VirData(checkNotNull(boot) { "boot must not be null" }, checkNotNull(btl) { "btl must not be null" }, checkNotNull(fw) { "fw must not be null" })
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readZones(parser: XmlPullParser): List<Zone>? {
        parser.require(XmlPullParser.START_TAG, ns, PROGRAM_TAG)
        val result = ArrayList<Zone>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Only Zone children are kept, in document order; other tags inside Programme are
            // skipped.
            if (parser.name == ZONE_TAG) {
                result.add(readZone(parser))
            } else skip(parser)
        }
        // An empty Programme returns null, which readProgram turns into the failure "Zone must not
        // be null".
        return result.ifEmpty { null }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readZone(parser: XmlPullParser): Zone {
        parser.require(XmlPullParser.START_TAG, ns, ZONE_TAG)
        var address: Int? = null
        var name: String? = null
        var size: Int? = null
        var dest: Dest? = null
        var cmdErase: Int? = null
        var binary: ByteArray? = null
        var binErase: ByteArray? = null
        // Fields may come in any order, and each is read by the helper that matches its format.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                NAME_TAG -> name = readText(parser, NAME_TAG)
                SIZE_TAG -> size = readInteger(parser, SIZE_TAG)
                ADDRESS_TAG -> address = readInteger(parser, ADDRESS_TAG)
                DEST_TAG -> dest = readDest(parser, DEST_TAG)
                CMD_ERASE_TAG -> cmdErase = readInteger(parser, CMD_ERASE_TAG)
                BIN_ERASE_TAG -> binErase = readBinary(parser, BIN_ERASE_TAG)
                BINARY_TAG -> binary = readBinary(parser, BINARY_TAG)
                else -> skip(parser)
            }
        }

        // Binaire is the only optional field, and it stays null when empty or of odd length; any
        // other field that is missing or unreadable throws IllegalStateException.
        return Zone(
            checkNotNull(name) { "Name must not be null" },
            checkNotNull(size) { "Size must not be null" },
            checkNotNull(address) { "Adress must not be null" },
            binary,
            checkNotNull(dest) { "Dest must not be null" },
            checkNotNull(cmdErase) { "CMD_Effacement must not be null" },
            checkNotNull(binErase) { "Bin_Effacement must not be null" },
        )
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser, tag: String): String? {
        // Returns null for an empty element, because next then reports END_TAG rather than TEXT.
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result: String? = null
        when (parser.next()) {
            XmlPullParser.TEXT -> {
                result = parser.text
                parser.nextTag()
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, tag)
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readInteger(parser: XmlPullParser, tag: String): Int? {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result: Int? = null
        when (parser.next()) {
            XmlPullParser.TEXT -> {
                // Values are written in hexadecimal
                try {
                    // For example, "1F" gives 31, while "80000000" is above Int.MAX_VALUE, so it
                    // throws NumberFormatException and becomes null, as any non-hex text does.
                    result = Integer.parseInt(parser.text, 16)
                } catch (e: NumberFormatException) {
                    result = null
                }
                parser.nextTag()
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, tag)
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readShort(parser: XmlPullParser, tag: String): Short? {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result: Short? = null
        when (parser.next()) {
            XmlPullParser.TEXT -> {
                try {
                    result = parser.text.toShort(16)
                } catch (e: NumberFormatException) {
                    result = null
                }
                parser.nextTag()
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, tag)
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDest(parser: XmlPullParser, tag: String): Dest? {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result: Dest? = null
        when (parser.next()) {
            XmlPullParser.TEXT -> {
                // Text must match a label exactly; any other text, or an empty element, leaves
                // null, and the Dest check in readZone then fails.
                when (parser.text) {
                    Dest.BASE.label -> result = Dest.BASE
                    Dest.CF.label -> result = Dest.CF
                }
                parser.nextTag()
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, tag)
        return result
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readBinary(parser: XmlPullParser, tag: String): ByteArray? {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result: ByteArray? = null
        // An empty element goes straight to END_TAG and returns null.
        when (parser.next()) {
            XmlPullParser.TEXT -> {
                // Hex string, two digits per byte
                val hex = parser.text
                val length = hex.length
                // Text of odd length is not decoded, so the result is null.
                if (length % 2 == 0) {
                    result = ByteArray(length / 2)
                    var i = 0
                    while (i < length) {
                        // The high digit is shifted into the upper four bits, so "0AFF" gives the
                        // bytes 0x0A and 0xFF, and 0xFF is stored as -1.
                        result[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character.digit(hex[i + 1], 16)).toByte()
                        i += 2
                    }
                }
                parser.nextTag()
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, tag)
        return result
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // Depth counting consumes the element and all its descendants and leaves the parser on the
        // element's END_TAG, where the callers' loops expect it.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
