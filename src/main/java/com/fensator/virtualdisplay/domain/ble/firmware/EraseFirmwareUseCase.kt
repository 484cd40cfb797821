/*
 * Marker interface with no members, so implementers declare nothing through it.
 */
package com.fensator.virtualdisplay.domain.ble.firmware

interface EraseFirmwareUseCase
