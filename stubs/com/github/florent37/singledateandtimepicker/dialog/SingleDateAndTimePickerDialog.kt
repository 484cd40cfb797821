// Stand-in for com.github.florent37:singledateandtimepicker (not served by any registry): the
// builder members this app calls (app/time/FensatorTimeFragment.kt), written from its callers as a
// dialog of Android's own DatePicker and TimePicker (wheel mode).
package com.github.florent37.singledateandtimepicker.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SingleDateAndTimePickerDialog private constructor(private val builder: Builder) {

    fun interface Listener {
        fun onDateSelected(date: Date)
    }

    class Builder(private val context: Context) {
        internal var backgroundColor: Int? = null
        internal var mainColor: Int? = null
        internal var displayYears = true
        internal var displayMonth = true
        internal var displayMonthNumbers = false
        internal var displayDaysOfMonth = true
        internal var displayDays = true
        internal var displayAmPm = false
        internal var curved = false
        internal var showTitle = true
        internal var minutesStep = 1
        internal var defaultDate: Date? = null
        internal var listener: Listener? = null

        fun backgroundColor(color: Int) = apply { backgroundColor = color }

        /** Colour of the wheels' text, the title and the buttons. */
        fun mainColor(color: Int) = apply { mainColor = color }

        fun displayYears(display: Boolean) = apply { displayYears = display }

        fun displayMonth(display: Boolean) = apply { displayMonth = display }

        /** Months as 01..12 instead of their names. */
        fun displayMonthNumbers(display: Boolean) = apply { displayMonthNumbers = display }

        fun displayDaysOfMonth(display: Boolean) = apply { displayDaysOfMonth = display }

        /** A calendar of the month's days beside the wheels. */
        fun displayDays(display: Boolean) = apply { displayDays = display }

        /** 12-hour wheels with AM/PM; 24-hour otherwise. */
        fun displayAmPm(display: Boolean) = apply { displayAmPm = display }

        /** Wheels that fade towards their ends, as if curved; flat otherwise. */
        fun curved() = apply { curved = true }

        /** A title showing the chosen date and time as they change. */
        fun showTitle(show: Boolean) = apply { showTitle = show }

        /** The minutes that can be chosen are multiples of [step]. */
        fun minutesStep(step: Int) = apply {
            require(step in 1..30) { "minutesStep must be between 1 and 30" }
            minutesStep = step
        }

        fun defaultDate(date: Date) = apply { defaultDate = date }

        /** Called with the chosen moment (seconds at zero) when OK is pressed. */
        fun listener(listener: Listener) = apply { this.listener = listener }

        fun build() = SingleDateAndTimePickerDialog(this)

        fun display() {
            build().display(context)
        }
    }

    private val calendar = Calendar.getInstance().apply {
        time = builder.defaultDate ?: Date()
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        val minute = get(Calendar.MINUTE)
        set(Calendar.MINUTE, minute - minute % builder.minutesStep)
    }

    private lateinit var dialog: AlertDialog

    private fun display(context: Context) {
        val datePicker = DatePicker(context, null, 0, android.R.style.Widget_DatePicker).apply {
            id = DATE_PICKER_ID
            // Wheels, plus the month's calendar when days are displayed.
            spinnersShown = true
            calendarViewShown = builder.displayDays
            init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ) { picker, year, month, day ->
                calendar.set(year, month, day)
                showMonthNumbers(picker)
                showSelection()
            }
        }
        val timePicker = TimePicker(context, null, 0, wheelTimePickerStyle(context)).apply {
            id = TIME_PICKER_ID
            setIs24HourView(!builder.displayAmPm)
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
            setOnTimeChangedListener { picker, hour, minute ->
                val step = builder.minutesStep
                if (minute % step != 0) {
                    // Snaps to the step in the direction the wheel turned.
                    val previous = calendar.get(Calendar.MINUTE)
                    val snapped = if (minute > previous) minute + step - minute % step else minute - minute % step
                    picker.minute = snapped % 60
                    if (snapped >= 60) picker.hour = (hour + 1) % 24
                    return@setOnTimeChangedListener
                }
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                showSelection()
            }
        }

        // A date wheel that is not displayed keeps the default date's value.
        wheels(datePicker).forEach { (name, wheel) ->
            when (name) {
                "year" -> wheel.visibility = if (builder.displayYears) View.VISIBLE else View.GONE
                "month" -> wheel.visibility = if (builder.displayMonth) View.VISIBLE else View.GONE
                "day" -> wheel.visibility = if (builder.displayDaysOfMonth) View.VISIBLE else View.GONE
            }
        }
        if (!builder.displayYears && !builder.displayMonth && !builder.displayDaysOfMonth && !builder.displayDays) {
            datePicker.visibility = View.GONE
        }
        showMonthNumbers(datePicker)
        (wheels(datePicker) + wheels(timePicker)).forEach { (_, wheel) ->
            wheel.isVerticalFadingEdgeEnabled = builder.curved
            builder.mainColor?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) wheel.textColor = it }
        }

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(datePicker)
            addView(timePicker)
        }

        val alert = AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                builder.listener?.onDateSelected(calendar.time)
            }
            .setNegativeButton(android.R.string.cancel, null)
        if (builder.showTitle) alert.setTitle(title(context))
        dialog = alert.create()
        builder.backgroundColor?.let { dialog.window?.setBackgroundDrawable(ColorDrawable(it)) }
        dialog.show()
        builder.mainColor?.let { color ->
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.setTextColor(color)
        }
    }

    private fun showSelection() {
        if (builder.showTitle && ::dialog.isInitialized) dialog.setTitle(title(dialog.context))
    }

    private fun title(context: Context): String {
        val date = android.text.format.DateFormat.getDateFormat(context).format(calendar.time)
        val time = SimpleDateFormat(if (builder.displayAmPm) "h:mm a" else "HH:mm").format(calendar.time)
        return "$date $time"
    }

    /** The month wheel is refilled by the picker on each change: numbers are put back each time. */
    private fun showMonthNumbers(datePicker: DatePicker) {
        if (!builder.displayMonthNumbers) return
        wheels(datePicker)["month"]?.let { wheel ->
            wheel.displayedValues = null
            wheel.displayedValues = Array(wheel.maxValue - wheel.minValue + 1) {
                String.format("%02d", wheel.minValue + it + 1)
            }
        }
    }

    /** The picker's wheels by their resource names (year, month, day, hour, minute, amPm). */
    private fun wheels(view: View): Map<String, NumberPicker> {
        val found = mutableMapOf<String, NumberPicker>()
        fun walk(v: View) {
            if (v is NumberPicker && v.id != View.NO_ID) {
                found[runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")] = v
            } else if (v is ViewGroup) {
                for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
        }
        walk(view)
        return found
    }

    /** The platform's wheel-mode time picker style (it has no public constant). */
    private fun wheelTimePickerStyle(context: Context): Int =
        context.resources.getIdentifier("Widget.TimePicker", "style", "android")

    companion object {
        /** Ids of the two pickers in the dialog, for a test that turns them. */
        val DATE_PICKER_ID = View.generateViewId()
        val TIME_PICKER_ID = View.generateViewId()
    }
}
