/*
 * Checks the datalog rules on fixed bytes, with no controller. First, the 2048-block read sizes
 * from PDatalogUtil and PDatalogBaseUtil. Next, how LogDatalogs.parse splits a hand-built record
 * stream against a header from DC62DatalogFileNotLocal.parse. Last, the CSV files that
 * WriteDatalogFile writes into a folder of the local documents provider. The header and records
 * fields are shared by the parse and write tests, so a changed byte in either shifts the
 * expectations of both.
 */
package com.fensator.virtualdisplay.app.datalog

import androidx.documentfile.provider.DocumentFile
import android.provider.DocumentsContract
import com.fensator.virtualdisplay.domain.WriteDatalogFile
import com.fensator.virtualdisplay.domain.model.DC62DatalogFileNotLocal
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import com.fensator.virtualdisplay.domain.model.PDatalogBaseUtil
import com.fensator.virtualdisplay.domain.model.PDatalogUtil
import documents.DocumentsProviderTransport
import documents.LocalDocumentsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.GregorianCalendar

/**
 * The rules the datalog read rests on: how much is read, how records are parsed, which files are
 * written and what they hold.
 */
@RunWith(RobolectricTestRunner::class)
class DatalogFilesTest {

    /**
     * Every record below embeds these seven bytes right after its start byte.
     */
    private val clock = byteArrayOf(5, 30, 14, 2, 7, 3, 24) // 14:30:05 on 07/03/24

    /**
     * Both helpers truncate to their width in little-endian order. le16(-5) keeps its sign and
     * parses back to -5.
     */
    private fun le16(v: Int) = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(v.toShort()).array()
    private fun le32(v: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()

    /** Board header, 32-bit layout: inputs 1-8 (16-bit) and 9-16 (32-bit) logged, ';' and ','. */
    private val header = DC62DatalogFileNotLocal.parse(
        ByteArray(34).also {
            "LOG".toByteArray().copyInto(it)
            it[20] = 1; it[21] = 1; it[22] = 0
            it[24] = 1
            // The written files show these two bytes in use: ';' between columns and ',' before
            // decimals, as in "123,4".
            it[30] = ';'.code.toByte(); it[31] = ','.code.toByte()
        }, support32Bits = true
    )

    /** A good record, one whose end byte is wrong (dropped), a good one, then the 0xFF padding. */
    private val records = byteArrayOf(0x0A) + clock + byteArrayOf(0x03, 0x03, 0x00) + le16(1234) + le16(-5) + le32(100000) + byteArrayOf(0x0D) +
            byteArrayOf(0x0A) + clock + byteArrayOf(0x01, 0x00, 0x00) + le16(1) + byteArrayOf(0x00) +
            byteArrayOf(0x09) + clock + byteArrayOf(0x01, 0x00, 0x00) + le16(7) + byteArrayOf(0x0D) +
            ByteArray(2000) { 0xFF.toByte() }

    @Test
    fun theReadSizeIsTheLoggedSizeRoundedPastTheNext2048() {
        // A logged size of 80 rounds to 2048, and exactly 2048 rounds to 4096. An exact multiple
        // still gets one more block.
        assertEquals(2048, PDatalogUtil(0, 0, 0, 80).sizeToReadWith2048)
        assertEquals(4096, PDatalogUtil(0, 0, 0, 2048).sizeToReadWith2048)
        assertEquals(75, PDatalogBaseUtil(offset = 1075, sizeToRead = 1000).sizeToReadWithOffset)
        // The expected 6144 is three blocks of 2048.
        assertEquals(6144, PDatalogBaseUtil(offset = 5096, sizeToRead = 1000).sizeToReadWith2048)
    }

    @Test
    fun recordsAreParsedWithTheirMaskAndGroupTypesAndABrokenRecordIsDropped() {
        // false selects the non-base record layout with its 3-byte mask. Of the three records,
        // only the one whose end byte is 0x00 is missing.
        val logs = LogDatalogs.parse(records, false, header).data
        assertEquals(2, logs.size)
        // 100000 does not fit in 16 bits, so its value shows that the header's 32-bit group type
        // was applied.
        assertEquals(listOf(1234, -5, 100000), logs[0].data)
        assertEquals("07/03/24 14:30:05", logs[0].timestamp.dateAsString + " " + logs[0].timestamp.timeAsString)
        assertEquals(listOf(7), logs[1].data)
        // The third record begins with 0x09, not 0x0A, yet it is kept, and that start byte is
        // exposed as flag.
        assertEquals(0x09.toByte(), logs[1].flag)

        // A base record has a 2-byte mask: the same bytes read with 3 would take a value byte.
        val base = byteArrayOf(0x0A) + clock + byteArrayOf(0x01, 0x00) + le16(-300) + byteArrayOf(0x0D)
        assertEquals(listOf(-300), LogDatalogs.parse(base, true, header).data.single().data)
        // Read with the 3-byte mask, the same bytes lose their alignment and no record survives,
        // rather than a wrong value coming out.
        assertEquals(0, LogDatalogs.parse(base, false, header).data.size)
    }

    @Test
    fun aFileIsWrittenForEachLoggedGroupWithItsLabelsAndValues() {
        // The provider's folder is its directory on disk, so files written through the tree URI
        // can be read back as plain Files.
        val documents = Robolectric.setupContentProvider(DocumentsProviderTransport::class.java, LocalDocumentsProvider.AUTHORITY)
            .provider.folder
        val folder = File(documents, "out").apply { mkdirs() }
        val app = RuntimeEnvironment.getApplication()
        // The tree document "root/out" is the "out" directory made above, which is where the
        // assertions list files.
        val tree = DocumentFile.fromTreeUri(app, DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, "root/out"))!!
        val zone = ByteArray(3552).also {
            fun label(i: Int, name: String, unit: String, decimals: Int) {
                // Each label slot is 37 bytes from offset 2664: name at +0, unit at +26, decimals
                // at +31. Slot 8 starts at 2664 + 296 = 2960.
                name.toByteArray(Charsets.ISO_8859_1).copyInto(it, 2664 + 37 * i)
                unit.toByteArray(Charsets.ISO_8859_1).copyInto(it, 2664 + 37 * i + 26)
                it[2664 + 37 * i + 31] = decimals.toByte()
            }
            // One decimal turns raw 1234 into "123,4" and 7 into "0,7". Two decimals turn 100000
            // into "1000,00".
            label(0, "Temp", "°C", 1)
            // An empty unit drops the parentheses, so the column is just "Flow". Slots with no
            // label become DATALOG_n.
            label(1, "Flow", "", 0)
            label(8, "Energy", "kWh", 2)
        }
        // GregorianCalendar months count from zero, so 2 is March, which gives 24_03_07_15_00_01
        // in the names.
        val date = GregorianCalendar(2024, 2, 7, 15, 0, 1).time
        val logs = LogDatalogs.parse(records, false, header)

        WriteDatalogFile.DatalogType.values().forEach {
            // Called once per DatalogType. The site name " SITE 1 " comes out trimmed in the file
            // names.
            WriteDatalogFile(app.contentResolver).writeDatalog(tree, DC62ZoneLabel.parse(zone), logs, header, " SITE 1 ", DeviceType.MEVO, date, it)
        }

        val files = folder.listFiles()!!.sortedBy { it.name }
        // Name pattern: site, first and last input of the group, then the write date as
        // yy_MM_dd_HH_mm_ss, not the record time.
        assertEquals(listOf("SITE 1_1_8_24_03_07_15_00_01.csv", "SITE 1_9_16_24_03_07_15_00_01.csv"), files.map { it.name })
        assertEquals(
            listOf(
                "DATE(DD/MM/YY);TIME(hh:mm:ss);Temp (°C);Flow;" + (3..8).joinToString(";") { "DATALOG_$it" },
                "07/03/24;14:30:05;123,4;-5",
                "07/03/24;14:30:05;0,7",
                ""
            ),
            files[0].readText(charset("windows-1252")).split("\r\n")
        )
        // Inputs 9-16 are 32-bit: 4 columns; the value follows those of inputs 1-8, and a record
        // with nothing logged there has no row.
        assertEquals(
            listOf("DATE(DD/MM/YY);TIME(hh:mm:ss);Energy (kWh);DATALOG_10;DATALOG_11;DATALOG_12", "07/03/24;14:30:05;1000,00", ""),
            files[1].readText(charset("windows-1252")).split("\r\n")
        )
    }
}
