/*
 * Exports controller datalog records as a CSV file in a DocumentFile directory, one file per
 * eight-column group chosen by DatalogType. writeDatalog finds or creates the file, opens it in
 * truncating write mode and passes the stream to writeDatalogToFile. That method writes the header
 * row and then one row per record. Every cell and separator goes through write, so all text shares
 * one charset, and the separators come from DC62DatalogFile.
 */
package com.fensator.virtualdisplay.domain

import android.content.ContentResolver
import androidx.documentfile.provider.DocumentFile
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.pow

class WriteDatalogFile(
    private val contentResolver: ContentResolver
) : WriteDatalogFileInterface {

    /**
     * index selects the group when asking DC62DatalogFile and each record how many bytes to read,
     * and from is the zero-based first label column of the group.
     */
    enum class DatalogType(val type: String, val index: Int, val from: Int, val to: Int) {
        TYPE_1_8( "1_8", INDEX_1_8, FROM_1_8, TO_1_8),
        TYPE_9_16("9_16", INDEX_9_16, FROM_9_16, TO_9_16),
        TYPE_17_24("17_24", INDEX_17_24, FROM_17_24, TO_17_24)
    }

    override fun writeDatalog(
        documentFile: DocumentFile,
        zoneLabel: DC62ZoneLabel,
        logDatalogs: LogDatalogs,
        datalogFile: DC62DatalogFile,
        controllerName: String,
        deviceType: DeviceType,
        date: Date,
        datalogType: DatalogType
    ) {
        // Nothing is created or written when the datalog file does not ask for this group.
        if (datalogFile.shouldGenerateFile(datalogType.index)) {
            val logFileName = generateFileName(controllerName, datalogType.type, date)
            // An existing file with the same name is reused, and mode "wt" truncates it, so old
            // rows are replaced rather than appended.
            var file = documentFile.findFile(logFileName)
            file = file ?: documentFile.createFile("application/csv", logFileName)
            var outputStream: OutputStream? = null
            try {
                outputStream = contentResolver.openOutputStream(file!!.uri, "wt")
                writeDatalogToFile(outputStream!!, zoneLabel, logDatalogs, datalogFile, datalogType.from, datalogType.index)
            } finally {
                outputStream?.flush()
                outputStream?.close()
            }
        }
    }

    private fun writeDatalogToFile(outputStream: OutputStream, zoneLabel: DC62ZoneLabel, logDatalogs: LogDatalogs, datalogFile: DC62DatalogFile, from: Int, indexToRead: Int) {
        writeHeaderForFile(outputStream, datalogFile, zoneLabel, from, indexToRead)
        if (datalogFile.shouldGenerateFile(indexToRead)) {
            writeZoneLabel(outputStream, logDatalogs, datalogFile, zoneLabel, from, indexToRead)
        }
    }

    /**
     * Builds the trimmed controller name, the type and a yy_MM_dd_HH_mm_ss stamp joined by
     * underscores, with ".csv" at the end. For example, controller "Ctrl " with TYPE_9_16 gives a
     * name starting "Ctrl_9_16_". SimpleDateFormat uses the default time zone.
     */
    fun generateFileName(controllerName: String, datalogType: String, date: Date): String {
        val dateFormatted = SimpleDateFormat("yy_MM_dd_HH_mm_ss").format(date)
        return controllerName.trim() + "_" + datalogType + "_" + dateFormatted + ".csv"
    }

    fun writeZoneLabel(
        outputStream: OutputStream,
        logDatalogs: LogDatalogs,
        datalogFile: DC62DatalogFile,
        zoneLabel: DC62ZoneLabel,
        from: Int,
        indexToRead: Int
    ) {
        var labelIndex: Int
        var byteIndex: Int
        logDatalogs.data.forEach {
            // A record whose mask count for this group is zero is skipped entirely, so it produces
            // no row.
            if (it.getNumberToReadForMask(indexToRead) != 0){
                write(outputStream, it.timestamp.dateAsString)
                write(outputStream, datalogFile.columnSeparatorAsString)
                write(outputStream, it.timestamp.timeAsString)
                write(outputStream, datalogFile.columnSeparatorAsString)

                val numberToReadCurrentFile = it.getNumberToRead(indexToRead, datalogFile)
                // Bytes for this group run from the count returned for the previous index up to
                // the count for this index. Labels start at column from, so they stay aligned with
                // the header.
                byteIndex = when {
                    indexToRead > 1 -> it.getNumberToRead(indexToRead - 1, datalogFile)
                    else -> 0
                }
                labelIndex = when {
                    indexToRead > 1 -> from
                    else -> 0
                }

                while (byteIndex < numberToReadCurrentFile) {
                    val data = it.data[byteIndex]
                    var labelValue = 0
                    labelValue += data.toInt()
                    val decimalUnit = zoneLabel.labels[labelIndex].decimalUnit
                    // The separator char '0' turns decimal formatting off. For example, value 125
                    // with decimalUnit 2 and separator ',' builds the pattern "0.00", divides to
                    // 1.25 and writes "1,25".
                    if (datalogFile.decimalSeparatorAsString != '0' && decimalUnit > 0) { // Format to decimal
                        var format = "0."
                        for (i in 0 until decimalUnit) {format += '0'}
                        val df = DecimalFormat(format)
                        val dfs = DecimalFormatSymbols()
                        dfs.decimalSeparator = datalogFile.decimalSeparatorAsString
                        df.decimalFormatSymbols = dfs
                        df.maximumFractionDigits = decimalUnit
                        val labelAsDecimal = labelValue / 10.0.pow(decimalUnit)
                        val valueFormatted: String = df.format(labelAsDecimal)
                        write(outputStream, valueFormatted)
                    }
                    else { // We just display value
                        write(outputStream, labelValue.toString())
                    }
                    // A separator goes between cells but not after the last one, and each row ends
                    // with CRLF.
                    if (byteIndex < numberToReadCurrentFile - 1) {
                        write(outputStream, datalogFile.columnSeparatorAsString)
                    }
                    labelIndex++
                    byteIndex++
                }
                write(outputStream, "\r\n") // new row separator
            }
        }
    }

    fun writeHeaderForFile(
        outputStream: OutputStream,
        datalogFile: DC62DatalogFile,
        zoneLabel: DC62ZoneLabel,
        from: Int,
        indexToRead: Int
    ) {
        write(outputStream, "DATE(DD/MM/YY)")
        write(outputStream, datalogFile.columnSeparatorAsString)
        write(outputStream, "TIME(hh:mm:ss)")
        write(outputStream, datalogFile.columnSeparatorAsString)

        // Header columns run from from up to, but not including, from plus the byte count
        // numberOfBytes gives for indexToRead minus one. With from 8 and a count of 5, the columns
        // are 8 to 12.
        val len = from + datalogFile.numberOfBytes(indexToRead - 1)
        var i = from
        while (i < len)
        {
            write(outputStream, zoneLabel.getColumnName(i))
            val unit = zoneLabel.getUnit(i)
            // A unit, when present, is appended directly to the column name with no space.
            unit?.let{write(outputStream, it)}
            if (i < len - 1)
            {
                write(outputStream, datalogFile.columnSeparatorAsString)
            }
            ++i
        }
        write(outputStream, "\r\n") // new row separator
    }

    /**
     * Writes the text in windows-1252, the charset the controller's labels are read with.
     */
    private fun write(outputStream: OutputStream, text: String) {
        outputStream.write(text.toByteArray(charset("windows-1252")))
    }

    /**
     * The FROM values are zero-based column offsets, and the INDEX values are the one-based group
     * numbers.
     */
    companion object {
        private const val FROM_17_24 = 16
        private const val FROM_9_16  = 8
        private const val FROM_1_8   = 0
        private const val TO_17_24   = 24
        private const val TO_9_16    = 16
        private const val TO_1_8     = 8
        private const val INDEX_17_24 = 3
        private const val INDEX_9_16 = 2
        private const val INDEX_1_8 = 1
    }
}
