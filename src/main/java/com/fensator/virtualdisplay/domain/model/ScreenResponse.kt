package com.fensator.virtualdisplay.domain.model

/**
 * What the controller's display shows: four lines of 18 characters, the runner position and the
 * alert, key and screen indicators.
 */
data class ScreenResponse(
    val text: List<String>,
    private val runnerPosition: Byte,
    val withAlert: Boolean,
    val withKey: Boolean,
    val withScreen: Boolean
) {
    /**
     * The runner position as an unsigned value: 8, 16 or 32 select its image.
     */
    val runner: Int
        get() = runnerPosition.toInt() and 0xFF
}
