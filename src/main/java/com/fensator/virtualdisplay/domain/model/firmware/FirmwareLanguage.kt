package com.fensator.virtualdisplay.domain.model.firmware

/**
 * A firmware language: key is its code in the file names (for example "-1--------"), value the
 * name shown to the user.
 */
data class FirmwareLanguage(
    val key: String,
    val value: String
)
