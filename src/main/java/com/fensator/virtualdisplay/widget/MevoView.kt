/*
 * MevoView fills in the same Automation hooks as Em4View, but for the MEVO controller. It inflates
 * mevo_view into itself and returns that layout's view ids and the mevo run drawables. As in
 * Em4View, pos8 maps to run3 and pos32 maps to run1.
 */
package com.fensator.virtualdisplay.widget

import android.content.Context
import android.util.AttributeSet
import com.fensator.virtualdisplay.R

class MevoView : Automation {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun inflateView() {
        inflate(context, R.layout.mevo_view, this)
    }

    override fun pos8() = R.drawable.mevo_vd_run3
    override fun pos16() = R.drawable.mevo_vd_run2
    override fun pos32() = R.drawable.mevo_vd_run1

    override fun automation() = R.id.mevo_automation
    override fun line1() = R.id.mevo_line1
    override fun line2() = R.id.mevo_line2
    override fun line3() = R.id.mevo_line3
    override fun line4() = R.id.mevo_line4
    override fun alert() = R.id.mevo_alert
    override fun key() = R.id.mevo_key
    override fun screen() = R.id.mevo_screen
    override fun run() = R.id.mevo_run
    override fun button1() = R.id.mevo_button_a
    override fun button2() = R.id.mevo_button_b
    /**
     * The button order differs from Em4View: here button3 is esc, and minus and plus move to
     * button4 and button5.
     */
    override fun button3() = R.id.mevo_button_esc
    override fun button4() = R.id.mevo_button_minus
    override fun button5() = R.id.mevo_button_plus
    override fun button6() = R.id.mevo_button_ok
}
