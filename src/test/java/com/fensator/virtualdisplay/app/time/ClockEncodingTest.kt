/*
 * Checks BleClock's seven-byte form both ways: fromDate then toByteArray for fixed moments, and
 * parse then asString, asDate and a fresh encoding for bytes as read from the controller.
 */
package com.fensator.virtualdisplay.app.time

import com.fensator.virtualdisplay.domain.model.BleClock
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.GregorianCalendar

/** The controller's 7-byte clock (sec, min, hour, day of week from Monday 0, day, month 1..12, yy). */
class ClockEncodingTest {

    /**
     * GregorianCalendar counts months from 0, so month - 1 lets the tests write months as 1..12;
     * the moment is taken in the JVM's default time zone.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) =
        GregorianCalendar(year, month - 1, day, hour, minute, second).time

    /**
     * Sunday gives weekday 6 when Monday is 0, and Monday 6 January gives 0.
     */
    @Test
    fun aChosenMomentIsWrittenWithMondayFirstMonthsFromOneAndTheYearWithoutItsCentury() {
        // Sunday 16 March 2031, 23:59:58
        assertArrayEquals(byteArrayOf(58, 59, 23, 6, 16, 3, 31), BleClock.fromDate(date(2031, 3, 16, 23, 59, 58)).toByteArray())
        // Monday 6 January 2025, midnight
        assertArrayEquals(byteArrayOf(0, 0, 0, 0, 6, 1, 25), BleClock.fromDate(date(2025, 1, 6, 0, 0, 0)).toByteArray())
    }

    @Test
    fun aReadClockIsShownAndPrefillsThePickerWithTheSameMoment() {
        // 1 December 2029 is a Saturday, which is 5 counting from Monday as 0, matching the fourth
        // byte.
        val clock = BleClock.parse(byteArrayOf(5, 7, 9, 5, 1, 12, 29))
        assertEquals("01/12/29 - 09:07:05", clock.asString())
        assertEquals(date(2029, 12, 1, 9, 7, 5), clock.asDate())
        assertArrayEquals(clock.toByteArray(), BleClock.fromDate(clock.asDate()).toByteArray())
    }
}
