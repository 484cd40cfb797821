package com.fensator.virtualdisplay.domain

import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class WriteFileUseCase {
    /**
     * The document is renamed, then operation writes through a stream on its uri path. The stream
     * is closed once operation ends, also when it throws.
     */
    fun writeFile(documentFile: DocumentFile, fileName: String, operation: (OutputStream) -> Unit) {
        documentFile.renameTo(fileName)
        val outputStream = FileOutputStream(File(documentFile.uri.path!!))
        outputStream.use { operation(it) }
    }
}
