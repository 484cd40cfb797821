/*
 * Pairs a firmware file name with its version string as one value.
 */
package com.fensator.virtualdisplay.domain.model.firmware

data class FirmwareFileNameAndVersion(
    val fileName: String,
    val version: String
)
