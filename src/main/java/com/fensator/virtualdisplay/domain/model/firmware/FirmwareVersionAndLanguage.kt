/*
 * Holds a firmware version string together with a string-to-string language map.
 */
package com.fensator.virtualdisplay.domain.model.firmware

data class FirmwareVersionAndLanguage(
    val version: String,
    val language: Map<String, String>
)
