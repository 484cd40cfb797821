/*
 * Provides an abstract ConstraintLayout that shows a four-line text display, alert, key and screen
 * indicators, a run image and six touch buttons. Subclasses supply the layout through inflateView
 * and the view and drawable ids through the abstract getters. Each constructor calls init, which
 * inflates the layout and looks up every view, so the getters must return ids that exist in that
 * layout. Assigning screenResponse pushes its text and flags into those views. Button touches are
 * folded into a 6-bit mask passed to buttonCallback, and a changed layout rescales the whole
 * content to fit the available size.
 */
package com.fensator.virtualdisplay.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensator.virtualdisplay.domain.model.ScreenResponse
import timber.log.Timber
import kotlin.math.min

abstract class Automation : ConstraintLayout, View.OnTouchListener {

    abstract fun inflateView()

    abstract fun automation(): Int

    abstract fun pos8(): Int

    abstract fun pos16(): Int

    abstract fun pos32(): Int

    abstract fun run(): Int

    abstract fun key(): Int

    abstract fun screen(): Int

    abstract fun alert(): Int

    abstract fun button1(): Int

    abstract fun button2(): Int

    abstract fun button3(): Int

    abstract fun button4(): Int

    abstract fun button5(): Int

    abstract fun button6(): Int

    abstract fun line1(): Int

    abstract fun line2(): Int

    abstract fun line3(): Int

    abstract fun line4(): Int

    private lateinit var line1: TextView
    private lateinit var line2: TextView
    private lateinit var line3: TextView
    private lateinit var line4: TextView
    private lateinit var alert: ImageView
    private lateinit var key: ImageView
    private lateinit var screen: ImageView
    private lateinit var run: ImageView

    private lateinit var button1: ImageView
    private lateinit var button2: ImageView
    private lateinit var button3: ImageView
    private lateinit var button4: ImageView
    private lateinit var button5: ImageView
    private lateinit var button6: ImageView

    /**
     * Buttons callback
     * callback : (button) -> ()
     */
    var buttonCallback : ((button: Int) -> Unit)? = null

    /**
     * Button vibration
     * vibration : () -> ()
     */
    var buttonVibration : (() -> Unit)? = null

    /**
     * Only a non-null response refreshes the views; assigning null stores null but leaves the
     * previous content on screen.
     */
    var screenResponse: ScreenResponse? = null
        set(value) {
            field = value
            field?.let {
                setLines(it.text)
                setRun(it.runner)
                setAlertVisibility(it.withAlert)
                setKeyVisibility(it.withKey)
                setScreenVisibility(it.withScreen)
            }
        }

    /**
     * Buttons currently held down, keyed by view id; ACTION_DOWN adds an entry and ACTION_UP or
     * ACTION_CANCEL removes it, so several buttons can be held at once.
     */
    private val buttonPressed = SparseArray<View>()

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Runs from the superclass constructors, before any subclass property initializers, so
     * inflateView and the id getters must not rely on subclass fields.
     */
    fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflate the custom view
        inflateView()

        line1 = findViewById(line1())
        line2 = findViewById(line2())
        line3 = findViewById(line3())
        line4 = findViewById(line4())
        alert = findViewById(alert())
        key = findViewById(key())
        screen = findViewById(screen())
        run = findViewById(run())

        button1 = findViewById(button1())
        button2 = findViewById(button2())
        button3 = findViewById(button3())
        button4 = findViewById(button4())
        button5 = findViewById(button5())
        button6 = findViewById(button6())

        button1.setOnTouchListener(this)
        button2.setOnTouchListener(this)
        button3.setOnTouchListener(this)
        button4.setOnTouchListener(this)
        button5.setOnTouchListener(this)
        button6.setOnTouchListener(this)
    }

    /**
     * Check the last pressed button in buttonPressed
     * set the current bits on for each button
     * call buttonCallback
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only down, up and cancel change the held set; other actions leave it as it is.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                buttonPressed.put(v.id, v)
                // Vibration fires once per press, never on release.
                buttonVibration?.invoke()
            }
            MotionEvent.ACTION_UP -> {
                buttonPressed.remove(v.id)
            }
            MotionEvent.ACTION_CANCEL -> {
                buttonPressed.remove(v.id)
            }
        }
        // Every non-move event reports the full mask, so a release that leaves nothing held sends
        // 0; button1 is bit 32 down to button6 as bit 1, e.g. button1 and button4 held give 32 + 4
        // = 36.
        if (event.action != MotionEvent.ACTION_MOVE) {
            buttonCallback?.invoke((if (buttonPressed.indexOfKey(button1.id) >= 0) 32 else 0) +
                    (if (buttonPressed.indexOfKey(button2.id) >= 0) 16 else 0) +
                    (if (buttonPressed.indexOfKey(button3.id) >= 0) 8 else 0) +
                    (if (buttonPressed.indexOfKey(button4.id) >= 0) 4 else 0) +
                    (if (buttonPressed.indexOfKey(button5.id) >= 0) 2 else 0) +
                    (if (buttonPressed.indexOfKey(button6.id) >= 0) 1 else 0))
        }

        // Returning false passes the event on to the button's own onTouchEvent.
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rescaling happens only when the bounds changed.
        if (!changed) return

        // Available size is the measured size minus this view's own margins, or the measured size
        // alone when the params carry no margins.
        val viewWidth: Int = measuredWidth - ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        val viewHeight: Int = measuredHeight - ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        // Taking the smaller ratio keeps the aspect ratio and fits both axes; e.g. 1080x800
        // available for a 540x300 automation root gives min(2.0, 2.67) = 2.0.
        val scale= min(viewWidth.toFloat() / findViewById<View>(automation()).measuredWidth.toFloat(), viewHeight.toFloat() / findViewById<View>(automation()).measuredHeight.toFloat())

        val parentLayout = findViewById<View>(automation())
        scaleViewAndChildren(parentLayout, scale)
    }

    /**
     * Ask every child to scale itself
     */
    private fun scaleViewAndChildren(root: View, scale: Float) {
        // Scale the view itself
        val layoutParams = root.layoutParams

        // MATCH_PARENT and WRAP_CONTENT are negative sentinels, so only fixed pixel sizes are
        // multiplied, e.g. 100 px at scale 1.5 becomes 150.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = Math.round(layoutParams.width * scale)
        }

        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = Math.round(layoutParams.height * scale)
        }
        // Margins are scaled the same way so spacing stays proportional to the scaled sizes.
        if (layoutParams is MarginLayoutParams) {
            layoutParams.leftMargin = Math.round(layoutParams.leftMargin * scale)
            layoutParams.rightMargin = Math.round(layoutParams.rightMargin * scale)
            layoutParams.topMargin = Math.round(layoutParams.topMargin * scale)
            layoutParams.bottomMargin = Math.round(layoutParams.bottomMargin * scale)
        }


        // Reassigning the params makes the view request a new layout with the changed values.
        root.layoutParams = layoutParams

        // Scale the view padding
        root.setPadding(
            (root.paddingLeft * scale).toInt(),
            (root.paddingTop * scale).toInt(),
            (root.paddingRight * scale).toInt(),
            (root.paddingBottom * scale).toInt()
        )

        // Now scale the text size (for TextView and its subclasses)
        if (root is TextView && root !is Button)
        {
            Timber.d("Scaling text size from %f scale %f", root.textSize, scale)
            // textSize is in pixels, so it is set back with COMPLEX_UNIT_PX to scale the real
            // size.
            root.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                root.textSize * scale
            )
        }
        else if (root is Button) {
            // Buttons ignore the scale and always get a fixed 20 dp text size.
            root.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
        }


        // If the view is a ViewGroup, scale its children recursively
        if (root is ViewGroup) {
            // Recursion passes the same factor to every descendant, depth first.
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                scaleViewAndChildren(child, scale)
            }
        }
    }

    /**
     * Needs at least four entries; a shorter list throws IndexOutOfBoundsException and any extra
     * entries are ignored.
     */
    private fun setLines(lines: List<String>) {
        line1.text = lines[0]
        line2.text = lines[1]
        line3.text = lines[2]
        line4.text = lines[3]
        line1.invalidate()
        line2.invalidate()
        line3.invalidate()
        line4.invalidate()
    }

    private fun setAlertVisibility(withAlert: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when it
        // toggles.
        alert.visibility = if (withAlert) View.VISIBLE else View.INVISIBLE
        alert.invalidate()
    }

    private fun setKeyVisibility(withKey: Boolean) {
        key.visibility = if (withKey) View.VISIBLE else View.INVISIBLE
        key.invalidate()
    }

    private fun setScreenVisibility(withScreen: Boolean) {
        screen.visibility = if (withScreen) View.VISIBLE else View.INVISIBLE
        screen.invalidate()
    }

    /**
     * Only 8, 16 and 32 change the image; any other value leaves the previous run image in place.
     */
    private fun setRun(position: Int) {
        when (position) {
            8 -> {
                run.setImageResource(pos8())
                run.invalidate()
            }

            16 -> {
                run.setImageResource(pos16())
                run.invalidate()
            }

            32 -> {
                run.setImageResource(pos32())
                run.invalidate()
            }
        }
    }
}
