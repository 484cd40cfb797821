/*
 * Writes a Program as an indented XML document into a stream. serialize opens the root element
 * with a fixed product-range attribute, writeHeader emits the code and VirData header blocks, and
 * writeProgramZone adds one Zone element per zone inside a Programme element. All helpers write
 * into the same XmlSerializer, so the order of calls is the element order in the output. Numeric
 * and binary zone fields become uppercase hex strings through convertByteArrayToStringHex.
 */
package com.fensator.virtualdisplay.domain

import android.util.Xml
import com.fensator.virtualdisplay.domain.model.program.Program
import com.fensator.virtualdisplay.domain.model.program.ProgramHeader
import com.fensator.virtualdisplay.domain.model.program.VirData
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.utils.toByteArray
import java.io.IOException
import java.io.OutputStream
import org.xmlpull.v1.XmlSerializer

object ProgramSerializer {

    /**
     * A null namespace makes every start and end tag unqualified.
     */
    private val ns: String? = null
    const val USER_APPLICATION_TAG = "UserApplication"
    const val GAMME_PRODUIT_ATTRIBUTE = "gamme_produit"
    const val GAMME_PRODUIT_ATTRIBUTE_VALUE = "Fensator Device"
    const val CODE_8_TAG = "Code_8"
    const val CODE_8_EXT1_TAG = "Code_8_ext1"
    const val CODE_8_EXT2_TAG = "Code_8_ext2"
    const val VIR_SOFT_TAG = "vir_soft"
    const val VIR_EXT1_TAG = "vir_ext1"
    const val VIR_EXT2_TAG = "vir_ext2"
    const val BOOT_TAG = "boot"
    const val BTL_TAG = "btl"
    const val FW_TAG = "fw"
    const val PROGRAM_TAG = "Programme"
    const val ZONE_TAG = "Zone"
    const val NAME_TAG = "Name"
    const val SIZE_TAG = "Size"
    const val ADDRESS_TAG = "Adress"
    const val BINARY_TAG = "Binaire"
    const val DEST_TAG = "Dest"
    const val CMD_ERASE_TAG = "CMD_Effacement"
    const val BIN_ERASE_TAG = "Bin_Effacement"

    /**
     * The stream is closed when serialization ends, also when a step throws, so callers cannot
     * reuse it afterwards.
     */
    @Throws(IllegalArgumentException::class, IllegalStateException::class, IOException::class)
    fun serialize(outputStream: OutputStream, program: Program, encoding: String = "UTF-8") {
        outputStream.use { out ->
            val serializer: XmlSerializer = Xml.newSerializer()
            serializer.setOutput(out, encoding)
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            // Declares the document standalone; the prolog has to be written before the root tag.
            serializer.startDocument(encoding, true)
            serializer.startTag(ns, USER_APPLICATION_TAG)
            serializer.attribute(ns, GAMME_PRODUIT_ATTRIBUTE, GAMME_PRODUIT_ATTRIBUTE_VALUE)
            writeHeader(serializer, program.programHeader)
            writeProgramZone(serializer, program.zones)
            serializer.endTag(ns, USER_APPLICATION_TAG)
            serializer.endDocument()
            // Flushes buffered output before use closes the stream.
            serializer.flush()
        }
    }

    /**
     * Missing extension codes and extension VirData are written as empty elements rather than left
     * out, so the header always has the same six child elements.
     */
    private fun writeHeader(serializer: XmlSerializer, programHeader: ProgramHeader) {
        writeTag(serializer, CODE_8_TAG, programHeader.code8)
        writeTag(serializer, CODE_8_EXT1_TAG, programHeader.code8Ext1 ?: "")
        writeTag(serializer, CODE_8_EXT2_TAG, programHeader.code8Ext2 ?: "")

        val emptyData = VirData("", "", "")
        writeVirData(serializer, VIR_SOFT_TAG, programHeader.virSoft)
        writeVirData(serializer, VIR_EXT1_TAG, programHeader.virSoftExt1 ?: emptyData)
        writeVirData(serializer, VIR_EXT2_TAG, programHeader.virSoftExt2 ?: emptyData)

    }

    private fun writeVirData(serializer: XmlSerializer, tag: String, virData: VirData) {
        serializer.startTag(ns, tag)
        writeTag(serializer, BOOT_TAG, virData.boot)
        writeTag(serializer, BTL_TAG, virData.btl)
        writeTag(serializer, FW_TAG, virData.fw)
        serializer.endTag(ns, tag)
    }

    private fun writeProgramZone(serializer: XmlSerializer, zones: List<Zone>) {
        serializer.startTag(ns, PROGRAM_TAG)
        // An empty zone list still yields an empty Programme element.
        for (zone in zones) {
            writeZone(serializer, zone)
        }
        serializer.endTag(ns, PROGRAM_TAG)
    }

    private fun writeZone(serializer: XmlSerializer, zone: Zone) {
        serializer.startTag(ns, ZONE_TAG)
        writeTag(serializer, NAME_TAG, zone.name)
        // Size, address and erase command are turned into bytes by toByteArray and then
        // hex-encoded; a missing data array gives an empty Binaire element.
        writeTag(serializer, SIZE_TAG, convertByteArrayToStringHex(zone.size.toByteArray()))
        writeTag(serializer, ADDRESS_TAG, convertByteArrayToStringHex(zone.address.toByteArray()))
        writeTag(serializer, BINARY_TAG, convertByteArrayToStringHex(zone.data ?: byteArrayOf()))
        writeTag(serializer, DEST_TAG, zone.dest.label)
        writeTag(serializer, CMD_ERASE_TAG, convertByteArrayToStringHex(zone.cmdErase.toByteArray()))
        writeTag(serializer, BIN_ERASE_TAG, convertByteArrayToStringHex(zone.dataErase))
        serializer.endTag(ns, ZONE_TAG)
    }

    private fun writeTag(serializer: XmlSerializer, tag: String, value: String?) {
        serializer.startTag(ns, tag)
        serializer.text(value)
        serializer.endTag(ns, tag)
    }

    /**
     * Each byte becomes two uppercase hex digits, and a negative byte is printed as its unsigned
     * value. For example, bytes 0x0A and -1 give "0AFF", and an empty array gives an empty string.
     */
    private  fun convertByteArrayToStringHex(byteArray: ByteArray): String {
        var result = ""
        byteArray.forEach {
            result += String.format("%02X", it)
        }
        return result
    }
}
