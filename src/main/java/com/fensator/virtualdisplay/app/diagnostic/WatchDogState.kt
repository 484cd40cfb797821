/*
 * Maps three watchdog states to fixed integer codes 0, 1 and 2.
 */
package com.fensator.virtualdisplay.app.diagnostic

enum class WatchDogState(val value: Int) {
    NO_WATCHDOG(0),
    WATCHDOG_WARNING(1),
    WATCHDOG_ERROR(2)
}
