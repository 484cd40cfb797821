package com.fensator.virtualdisplay.domain.model.firmware

/**
 * The firmware files found for a controller and, for each version among them, its languages.
 */
data class FirmwareFileDescriptor(
    val fileNames: List<String>,
    val versions: List<FirmwareVersionAndLanguage>
)
