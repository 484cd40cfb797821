/*
 * Declares the values read from a controller's configuration table: identity strings, the used
 * zones with their maximums, and the lock, password and watchdog flags. Callers read them here
 * without knowing which controller model produced them.
 */
package com.fensator.virtualdisplay.domain.model

import com.fensator.virtualdisplay.app.diagnostic.WatchDogState

/**
 * Configuration table of a controller, as CommonTabConf (EM4, MEVO) and SlimTabConf (SLIM) decode
 * it.
 */
interface TabConf {
    val cycle: Short
    val checksumApplication: Short
    val dC62DatalogFile: DC62DatalogFile?

    val fileNameAsString: String
    val developerNameAsString: String
    val projectNameAsString: String
    val projectVersionAsString: String
    val fensatorSoftwareVersionAsString: String
    val code8AsString: String

    val parameterZone: Int
    val digitalDataZone: Int
    val otherDataZone: Int
    val programZone: Int

    val hasLockIHM: Boolean
    val hasPasswordProtected: Boolean
    val watchDogState: WatchDogState

    val maxParameterZone: Int
    val maxDigitalDataZone: Int
    val maxOtherDataZone: Int
    val maxProgramZone: Int
    /**
     * maxSlotZone is the only maximum with no matching used-zone value in this interface.
     */
    val maxSlotZone: Int
}
