/*
 * Empty marker interface that both command use case interfaces extend.
 */
package com.fensator.virtualdisplay.domain.ble

interface BaseUseCase {
}
