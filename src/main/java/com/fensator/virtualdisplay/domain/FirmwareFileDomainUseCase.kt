/*
 * Locates firmware files bundled in the app's assets and opens them for reading. A device's code8
 * is mapped either to a device name or to a family and subtype. That mapping is combined with the
 * version and language into a file name prefix, and the asset root is searched for names
 * containing that prefix. Lookups throw IllegalArgumentException when the code8 is not recognized
 * or no asset matches, so callers must handle that as well as IOException from the asset manager.
 */
package com.fensator.virtualdisplay.domain

import android.content.Context

import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileNameAndVersion
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.FileNameUtils
import com.fensator.virtualdisplay.utils.SpecificDeviceType

import java.io.IOException
import java.io.InputStream

class FirmwareFileDomainUseCase(private val context: Context) : FirmwareFileUseCase {

    @Throws(IllegalArgumentException::class, IOException::class)
    override fun openFileToRead(fileName: String): InputStream {
        // File Handling
        val manager = context.assets

        // Open the File as a stream of bytes
        return manager.open(fileName)
    }

    /**
     * Returns the first asset whose name contains the prefix built from all three values.
     */
    @Throws(IllegalArgumentException::class, IOException::class)
    override fun getFileName(code8: String, version: String, language: FirmwareLanguage): String {
        val prefix = buildPrefixFileName(code8, version, language)
        return findFileName(prefix)
    }

    /**
     * For a SLIM device with version "1.4", the result is its label and "_", then "1_4_", "7_2_"
     * and the language key; an unrecognized code8 throws before anything is built.
     */
    @Throws(IllegalArgumentException::class, IOException::class)
    fun buildPrefixFileName(code8: String, version: String, language: FirmwareLanguage): String {
        val deviceName = DeviceName.getDeviceName(code8)

        return when (deviceName) {
            DeviceName.UNKNOWN -> throw IllegalArgumentException("Code8 ($code8) is not recognized for device name")

            else -> {
                var fileName = ""
                fileName += deviceName.label + "_"
                fileName += version.replace(".", "_") + "_"
                fileName += when (deviceName) {
                    // The outer branch already rejects UNKNOWN, so this branch is not reached.
                    DeviceName.UNKNOWN -> throw IllegalArgumentException("Code8 ($code8) is not recognized for device name")
                    DeviceName.EM4LOCAL, DeviceName.EM43GS, DeviceName.EM4ETH -> "4_2_"
                    DeviceName.MEVOLOCAL, DeviceName.MEVOETH -> "5_2_"
                    DeviceName.SLIM -> "7_2_"
                }
                fileName += language.key
                fileName
            }
        }
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    override fun getVersionAndFileName(code8: String, language: String): FirmwareFileNameAndVersion {
        val prefixFileName = buildPrefixFileName(code8, language)
        // findFileNames is called only for its check, which throws when no asset matches the
        // prefix.
        findFileNames(prefixFileName)

        return FirmwareFileNameAndVersion("", "")
    }

    /**
     * Unlike the versioned builder, this one works from device family and subtype and takes the
     * language as a raw string; Mevo is tested before Em4, so a code8 matching both gets "mevo_".
     */
    @Throws(IllegalArgumentException::class, IOException::class)
    fun buildPrefixFileName(code8: String, language: String) : String{
        var fileName = ""
        // "mevo_eth_fr_"
        // "mevo" or "em4"
        if(FensatorDeviceUtils.isMevo(code8)) { fileName += "mevo_" }
        else if(FensatorDeviceUtils.isEm4(code8)) { fileName += "em4_" }
        else{ throw IllegalArgumentException("Code8 ($code8) is not recognized for device type") }

        // "eth" or "3GS" or "local"
        fileName += when (FensatorDeviceUtils.getDeviceType(code8)) {
            SpecificDeviceType.TYPE_UNKNOWN -> throw IllegalArgumentException(
                "Code8 ($code8) is not recognized for sub device type")

            SpecificDeviceType.TYPE_ETH -> "eth" + "_"
            SpecificDeviceType.TYPE_3GS -> "3GS" + "_"
            SpecificDeviceType.TYPE_LOCAL -> "local" + "_"
        }

        // language
        fileName += language + "_"

        return fileName
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    override fun findFileNames(prefixFileName: String): List<String>{
        // Matching uses contains, so the prefix may appear anywhere in the name; a null listing is
        // treated as no files.
        val fileNames = context.assets.list("")?.filter {
            it.contains(prefixFileName)
        } ?: emptyList()
        if(fileNames.isNullOrEmpty()){
            throw IllegalArgumentException("File with suffix $prefixFileName is not found")
        }
        return fileNames
    }

    /**
     * Same search as findFileNames; which match comes first depends on the order AssetManager.list
     * returns.
     */
    @Throws(IllegalArgumentException::class, IOException::class)
    override fun findFileName(prefixFileName: String): String{
        val fileNames = context.assets.list("")?.filter {
            it.contains(prefixFileName)
        } ?: emptyList()
        if(fileNames.isNullOrEmpty()){
            throw IllegalArgumentException("File with suffix $prefixFileName is not found")
        }
        return fileNames.first()
    }

    /**
     * Delegates to FileNameUtils, passing along the context it needs.
     */
    override fun getLanguageList(fileNameList: List<String>, version: String): Map<String, String> =
        FileNameUtils.getLanguageList(fileNameList, version, context)

    /**
     * Strips the prefix and the .rbcs extension and turns dashes into dots, so prefix "em4_" and
     * "em4_1-2-3.rbcs" give "1.2.3".
     */
    @Throws(IllegalArgumentException::class, IOException::class)
    fun getVersionFromFileName(prefix: String, fileName: String): String{
        val extension = ".rbcs"
        if(fileName.contains(prefix)) {
            if(fileName.contains(extension)) {
                return fileName.removePrefix(prefix).removeSuffix(extension).replace('-', '.')
            }
        }
        throw IllegalArgumentException("Invalid file name ($fileName). Does not contain prefix ($prefix) and extension ($extension)")
    }
}
