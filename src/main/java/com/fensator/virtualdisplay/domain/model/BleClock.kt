package com.fensator.virtualdisplay.domain.model

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Real-time clock of a virtual-display device.
 *
 * - `asString()` gives "dd/MM/yy - HH:mm:ss".
 * - `getDateAsString()` / `getTimeAsString()` give the date and time parts.
 * - `asDate()` builds a `java.util.Date`, or returns now if the fields can't be parsed.
 * - `fromDate(Date)` packs a `Date` into the device's clock format.
 * - `parse(ByteArray)` decodes the raw 7-byte frame received from the device.
 * - `toByteArray()` encodes the object back into the 7-byte layout:
 *
 * ```
 * seconds | minutes | hours | dayOfWeek | dayOfMonth | month | year
 * ```
 */
data class BleClock(
    var seconds: Byte,
    var minutes: Byte,
    var hours: Byte,
    var dayOfWeek: Byte, // 0: Monday, 1: Tuesday, ... and 6: Sunday
    var dayOfMonth: Byte,
    var month: Byte, // 1: January, 2: February, ... and 12: December
    var year: Byte // year modulo 100
) {
    companion object {
        /**
         * Needs at least seven bytes or indexing throws; extra bytes are ignored. The order
         * matches toByteArray, so the two round-trip.
         */
        fun parse(rawFrame: ByteArray): BleClock {
            return BleClock(rawFrame[0], rawFrame[1], rawFrame[2], rawFrame[3], rawFrame[4], rawFrame[5], rawFrame[6])
        }

        fun fromDate(date: Date): BleClock {
            val calendar = Calendar.getInstance()
            // This does not renumber DAY_OF_WEEK; the Monday-first shift is done below.
            calendar.firstDayOfWeek = Calendar.MONDAY
            calendar.time = date
            val seconds = calendar.get(Calendar.SECOND).toByte()
            val minutes = calendar.get(Calendar.MINUTE).toByte()
            val hours = calendar.get(Calendar.HOUR_OF_DAY).toByte()
            // Calendar numbers Sunday 1 and Monday 2, so Monday gives (2-2+7)%7=0 and Sunday gives
            // (1-2+7)%7=6. The +7 keeps the operand non-negative.
            val dayOfWeek = ((calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7).toByte()
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH).toByte()
            // Calendar.MONTH is zero-based, so January 0 becomes 1.
            val month = (calendar.get(Calendar.MONTH) + 1).toByte()
            // 2024 becomes 24; the century is dropped.
            val year = (calendar.get(Calendar.YEAR) % 100).toByte()
            return BleClock(seconds, minutes, hours, dayOfWeek, dayOfMonth, month, year)
        }
    }

    fun asString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(String.format("%02d", dayOfMonth))
        stringBuilder.append('/')
        stringBuilder.append(String.format("%02d", month))
        stringBuilder.append('/')
        stringBuilder.append(String.format("%02d", year))
        stringBuilder.append(" - ")
        stringBuilder.append(String.format("%02d", hours))
        stringBuilder.append(':')
        stringBuilder.append(String.format("%02d", minutes))
        stringBuilder.append(':')
        stringBuilder.append(String.format("%02d", seconds))
        return stringBuilder.toString()
    }

    fun asDate(): Date {
        // The pattern must match asString exactly. The yy field is placed within 80 years before
        // and 20 after now, and lenient parsing rolls out-of-range fields over instead of failing.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yy - HH:mm:ss")
        return try {
            simpleDateFormat.parse(asString())
        } catch (e: Exception) {
            // A failed parse yields the current time, which cannot be told apart from a real
            // reading.
            Date()
        }
    }

    fun toByteArray(): ByteArray {
        return byteArrayOf(seconds, minutes, hours, dayOfWeek, dayOfMonth, month, year)
    }

    val dateAsString: String get() {
        val stringBuilder = StringBuilder()
        stringBuilder.append(String.format("%02d", dayOfMonth))
        stringBuilder.append('/')
        stringBuilder.append(String.format("%02d", month))
        stringBuilder.append('/')
        stringBuilder.append(String.format("%02d", year))
        return stringBuilder.toString()
    }

    val timeAsString: String get() {
        val stringBuilder = StringBuilder()
        stringBuilder.append(String.format("%02d", hours))
        stringBuilder.append(':')
        stringBuilder.append(String.format("%02d", minutes))
        stringBuilder.append(':')
        stringBuilder.append(String.format("%02d", seconds))
        return stringBuilder.toString()
    }
}
