package com.fensator.virtualdisplay.widget

import android.content.Context
import android.util.AttributeSet
import com.fensator.virtualdisplay.R

/**
 * The SLIM variant of Automation; each override names a SLIM-specific layout, drawable or view id.
 */
class SlimView : Automation {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun inflateView() {
        inflate(context, R.layout.slim_view, this)
    }

    /**
     * The order is reversed: pos8 maps to run3 and pos32 to run1.
     */
    override fun pos8() = R.drawable.slim_vd_run3
    override fun pos16() = R.drawable.slim_vd_run2
    override fun pos32() = R.drawable.slim_vd_run1

    override fun automation() = R.id.slim_automation
    override fun line1() = R.id.slim_line1
    override fun line2() = R.id.slim_line2
    override fun line3() = R.id.slim_line3
    override fun line4() = R.id.slim_line4
    override fun alert() = R.id.slim_alert
    override fun key() = R.id.slim_key
    override fun screen() = R.id.slim_screen
    override fun run() = R.id.slim_run
    override fun button1() = R.id.slim_button_a
    override fun button2() = R.id.slim_button_b
    /**
     * Slot 3 is esc here, with minus and plus in 4 and 5, as on MevoView.
     */
    override fun button3() = R.id.slim_button_esc
    override fun button4() = R.id.slim_button_minus
    override fun button5() = R.id.slim_button_plus
    override fun button6() = R.id.slim_button_ok
}
