/*
 * Marker interface with no members, so implementers take on no methods.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

interface FirmwareUseCase
