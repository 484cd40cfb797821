/*
 * Contract for writing one datalog CSV group into a directory. WriteDatalogFile implements it, and
 * the DatalogType argument picks which eight-column group of labels and record bytes is written.
 */
package com.fensator.virtualdisplay.domain

import androidx.documentfile.provider.DocumentFile
import com.fensator.virtualdisplay.domain.model.DC62DatalogFile
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.LogDatalogs
import java.util.Date

interface WriteDatalogFileInterface {
    fun writeDatalog(
        documentFile: DocumentFile,
        zoneLabel: DC62ZoneLabel,
        logDatalogs: LogDatalogs,
        datalogFile: DC62DatalogFile,
        controllerName: String,
        deviceType: DeviceType,
        date: Date,
        datalogType: WriteDatalogFile.DatalogType
    )
}
