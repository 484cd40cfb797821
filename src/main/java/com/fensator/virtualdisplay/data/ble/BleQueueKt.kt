/*
 * Lets a Timer run a plain Kotlin function once after a delay in milliseconds.
 */
package com.fensator.virtualdisplay.data.ble

import java.util.Timer
import java.util.TimerTask

fun Timer.schedule(function: () -> Any, delay: Long) {
    schedule(object : TimerTask() {
        override fun run() {
            function()
        }
    }, delay)
}
