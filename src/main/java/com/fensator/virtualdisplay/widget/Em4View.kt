/*
 * Em4View fills in the hooks of the Automation base class with EM4 resources. It inflates em4_view
 * into itself, and each override returns either a view id from that layout or a drawable for a run
 * state. Any ids added to em4_view must therefore match the R.id names returned here.
 */
package com.fensator.virtualdisplay.widget

import android.content.Context
import android.util.AttributeSet
import com.fensator.virtualdisplay.R

class Em4View : Automation {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun inflateView() {
        inflate(context, R.layout.em4_view, this)
    }

    /**
     * The mapping runs in reverse: pos8 gives run3 and pos32 gives run1, so a larger position
     * value picks a lower-numbered drawable.
     */
    override fun pos8() = R.drawable.em4_vd_run3
    override fun pos16() = R.drawable.em4_vd_run2
    override fun pos32() = R.drawable.em4_vd_run1

    override fun automation() = R.id.em4_automation
    override fun line1() = R.id.em4_line1
    override fun line2() = R.id.em4_line2
    override fun line3() = R.id.em4_line3
    override fun line4() = R.id.em4_line4
    override fun alert() = R.id.em4_alert
    override fun key() = R.id.em4_key
    override fun screen() = R.id.em4_screen
    override fun run() = R.id.em4_run
    override fun button1() = R.id.em4_button_a
    override fun button2() = R.id.em4_button_b
    /**
     * Here button3 is minus and button4 is plus, while MevoView puts esc in button3.
     */
    override fun button3() = R.id.em4_button_minus
    override fun button4() = R.id.em4_button_plus
    override fun button5() = R.id.em4_button_esc
    override fun button6() = R.id.em4_button_ok
}
