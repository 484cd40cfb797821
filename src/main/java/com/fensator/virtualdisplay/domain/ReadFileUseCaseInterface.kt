/*
 * Contract for opening an InputStream from a content Uri.
 */
package com.fensator.virtualdisplay.domain

import android.net.Uri
import java.io.InputStream

interface ReadFileUseCaseInterface {
    fun openFileToRead(uri: Uri): InputStream
}
