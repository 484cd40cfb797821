/*
 * Describes a controller's identity: version strings, IMEI, reference and hardware version,
 * daughter-board details, and its counts of logic and analog inputs and outputs. Implementations
 * supply the values; the only shared behaviour is the firmware check in support32Bytes.
 */
package com.fensator.virtualdisplay.domain.model

import com.fensator.virtualdisplay.utils.version.Version

interface IdentityTable {

    val bootVersion: String
    val bootVersionExt1: String
    val bootVersionExt2: String

    val bootloaderVersion: String
    val bootloaderVersionExt1: String
    val bootloaderVersionExt2: String

    val code8: String
    val code8Ext1: String
    val code8Ext2: String

    val firmwareVersion: String
    val firmwareVersionExt1: String
    val firmwareVersionExt2: String

    val imei: String
    val reference: String
    val hardVersion: String

    //Daughter board information
    val daughterFirmwareVersion: String
    val daughterBootloaderVersion: String
    val daughterBootVersion: String
    val daughterType: DaughterType

    //Hardware configuration
    val nbLogicInput: Int
    val nbLogicOutput: Int
    val nbAnalogInput: Int
    val nbAnalogOutput: Int

    /**
     * SLIM checks against 1.0.0 and every other type against 1.9.0, passing only when that
     * threshold isLowerOrEqualTo Version(firmwareVersion).
     */
    fun support32Bytes(deviceType: DeviceType): Boolean {
        val comparedVersion = if (deviceType == DeviceType.SLIM) Version("1.0.0") else Version("1.9.0")
        return comparedVersion.isLowerOrEqualTo(Version(firmwareVersion))
    }

}
