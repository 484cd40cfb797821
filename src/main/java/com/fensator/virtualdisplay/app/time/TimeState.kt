/*
 * Lists the states reported while reading and writing the controller time, including progress,
 * results and errors.
 */
package com.fensator.virtualdisplay.app.time

import java.util.Date

sealed class TimeState {
    object Idle: TimeState()

    object ReadingTime: TimeState()

    data class TimeRead(val displayTime: String, val time: Date): TimeState()

    object ErrorReadTime: TimeState()

    object WritingTime: TimeState()

    object TimeWritten: TimeState()

    object ErrorWriteTime: TimeState()
}
