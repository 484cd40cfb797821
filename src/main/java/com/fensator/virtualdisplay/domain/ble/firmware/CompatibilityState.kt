/*
 * Three-way result carried by WriteFirmwareState.ShowCompatibilityState: upgrade, up to date, or
 * downgrade.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

enum class CompatibilityState {
	UPGRADE,
	UP_TO_DATE,
	DOWNGRADE
}
