/*
 * Reads a firmware XML document from a stream into a Firmware value. parse positions a pull parser
 * on the root element and hands it to readFirmware, which walks the root's children and sends each
 * known tag to readText, readBinary or skip. Each helper starts on its element's START_TAG and
 * returns with the parser on that element's END_TAG, so the loop's next call lands on the
 * following sibling.
 */
package com.fensator.virtualdisplay.domain

import android.util.Xml

import com.fensator.virtualdisplay.domain.model.firmware.Firmware

import java.io.IOException
import java.io.InputStream

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import timber.log.Timber

object FirmwareParser {
    /**
     * A null namespace makes every require call check only the event type and the tag name.
     */
    private val ns: String? = null
    const val CODE_8_TAG = "Code_8"
    const val BINARY_TAG = "Binary"
    const val FIRMWARE = "Firmware"
    const val VIR_FIRMWARE_TAG = "VIR_Firmware"

    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(inputStream: InputStream): Firmware {
        // use closes the stream whether readFirmware returns or throws.
        inputStream.use {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)
            // Moves past the prolog to the root START_TAG, which readFirmware requires to be
            // Firmware.
            parser.nextTag()
            return readFirmware(parser)
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFirmware(parser: XmlPullParser): Firmware {
        parser.require(XmlPullParser.START_TAG, ns, FIRMWARE)
        var code8: String? = null
        var binary: String = ""
        var virFirmware: String? = null
        // Stops at the first END_TAG seen at this level, which is the root's own, because each
        // handler consumes its child's END_TAG.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Whitespace text between children is ignored here.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                CODE_8_TAG -> code8 = readText(parser, CODE_8_TAG)
                // Binary elements are appended in document order, so content split across several
                // of them is joined before decoding; Code_8 and VIR_Firmware keep only their last
                // occurrence.
                BINARY_TAG -> binary += readBinary(parser, BINARY_TAG)
                VIR_FIRMWARE_TAG -> virFirmware = readText(parser, VIR_FIRMWARE_TAG)
                else -> skip(parser)
            }
        }
        // Code_8 or VIR_Firmware that is absent or empty, or no Binary text at all, throws
        // IllegalStateException.
        return Firmware(
            checkNotNull(code8) { "Code_8 must not be null" },
            checkNotNull(virFirmware) { "VIR_Firmware must not be null" },
            binary.let {
                check(it.isNotEmpty()) { "Binary must not be empty" }
                try {
                    decodeBase64(it)
                } catch (e: Exception) {
                    Timber.e(e)
                    decodeBase64(it)
                }
            },
        )
    }

    private fun decodeBase64(binary: String): ByteArray {
        return Base64Decoder.decodeFirmware(binary)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser, tag: String): String? {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result: String? = null
        // An empty element reports END_TAG at once, so result stays null.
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
    private fun readBinary(parser: XmlPullParser, tag: String): String {
        parser.require(XmlPullParser.START_TAG, ns, tag)
        var result = ""
        when (parser.next()) {
            XmlPullParser.TEXT -> {
                result = parser.text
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
        // Counts nesting so the whole subtree is consumed; for <a><b/></a> depth goes 1, 2, 1, 0
        // and the parser stops on </a>.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
