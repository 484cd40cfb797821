/*
 * Opens a readable stream for a content Uri through the ContentResolver, and throws
 * IllegalStateException when the resolver returns null instead of a stream.
 */
package com.fensator.virtualdisplay.domain

import android.content.ContentResolver
import android.net.Uri
import java.io.InputStream

class ReadFileUseCase(
    private val contentResolver: ContentResolver
) : ReadFileUseCaseInterface {
    override fun openFileToRead(uri: Uri): InputStream {
        val inputStream = contentResolver.openInputStream(uri)
        if (inputStream != null)
        {
            return inputStream
        }
        else { throw IllegalStateException("file is null") }
    }
}
