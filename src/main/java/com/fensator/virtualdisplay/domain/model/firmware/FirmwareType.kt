/*
 * Lists five firmware kinds: transition, base and daughter firmware, plus base and daughter
 * bootloaders.
 */
package com.fensator.virtualdisplay.domain.model.firmware

enum class FirmwareType {
    TRANSITION_FIRMWARE,
    FIRMWARE_DAUGHTER,
    FIRMWARE_BASE,
    BOOTLOADER_BASE,
    BOOTLOADER_DAUGHTER

}
