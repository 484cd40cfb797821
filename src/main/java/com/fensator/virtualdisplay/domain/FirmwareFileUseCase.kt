/*
 * Declares the firmware asset operations used by the domain layer: opening a file as a stream,
 * building and searching file names from code8, version and language, and mapping file names to
 * languages. Every method except getLanguageList declares IllegalArgumentException and IOException
 * for Java callers.
 */
package com.fensator.virtualdisplay.domain

import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileNameAndVersion
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage

import java.io.IOException
import java.io.InputStream

interface FirmwareFileUseCase {
    @Throws(IllegalArgumentException::class, IOException::class)
    fun openFileToRead(fileName: String): InputStream
    @Throws(IllegalArgumentException::class, IOException::class)
    fun getVersionAndFileName(code8: String, language: String): FirmwareFileNameAndVersion
    @Throws(IllegalArgumentException::class, IOException::class)
    fun findFileNames(prefixFileName: String): List<String>
    @Throws(IllegalArgumentException::class, IOException::class)
    fun getFileName(code8: String, version: String, language: FirmwareLanguage): String
    @Throws(IllegalArgumentException::class, IOException::class)
    fun findFileName(prefixFileName: String): String
    fun getLanguageList(fileNameList: List<String>, version: String): Map<String, String>
}
