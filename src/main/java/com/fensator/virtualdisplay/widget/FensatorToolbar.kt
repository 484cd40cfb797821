/*
 * FensatorToolbar is a title bar with one optional button on each side. On construction it reads
 * its styled attributes, inflates the toolbar layout into itself and binds the up button, the
 * right menu button and the title. Callers then switch each side button on with a callback or off
 * again. The isLeftActionSet and isRightActionSet checks report whether a click listener is
 * currently attached.
 */
package com.fensator.virtualdisplay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensator.virtualdisplay.R

class FensatorToolbar : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so initView runs exactly once whichever constructor
     * the layout inflater picks.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private lateinit var leftButton: ImageButton
    private lateinit var rightButton: ImageButton
    private lateinit var title: TextView

    private fun initView(attrs: AttributeSet?, defStyle: Int) {

        // Load attributes
        val array = context.obtainStyledAttributes(
                attrs, R.styleable.FensatorToolbar, defStyle, 0)

        // If ct_background is absent from the XML and the style, the toolbar falls back to
        // background_gradient.
        setBackgroundResource(array.getResourceId(
                R.styleable.FensatorToolbar_ct_background, R.drawable.background_gradient))

        // The TypedArray is recycled as soon as the one attribute has been read, before any
        // further work uses the context.
        array.recycle()

        // The children must be inflated before the findViewById calls below; otherwise the
        // lateinit fields would be bound to null.
        View.inflate(context, R.layout.toolbar, this)

        // bind toolbar buttons
        leftButton = findViewById(R.id.up)
        rightButton = findViewById(R.id.right_menu)
        title = findViewById(R.id.title)

        // set up some values
        title.setText(R.string.app_name)
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun setLeftAsUp(callback: () -> Unit) {
        leftButton.visibility = View.VISIBLE
        leftButton.setImageResource(R.drawable.ic_arrow_back)
        leftButton.setOnClickListener { callback() }
    }

    fun setLeftAsMenu(callback: () -> Unit) {
        leftButton.visibility = View.VISIBLE
        leftButton.setImageResource(R.drawable.ic_menu)
        leftButton.setOnClickListener { callback() }
    }

    fun hideLeftMenu() {
        // The left button becomes INVISIBLE and keeps its space, so the title does not shift; the
        // right button uses GONE instead.
        leftButton.visibility = View.INVISIBLE
        // Clearing the listener makes isLeftActionSet return false.
        leftButton.setOnClickListener(null)
    }

    fun showRightMenu(callback: (View) -> Unit) {
        rightButton.visibility = View.VISIBLE
        rightButton.setOnClickListener { callback(it) }
    }

    fun hideRightMenu() {
        rightButton.visibility = View.GONE
        rightButton.setOnClickListener(null)
    }

    fun isRightActionSet(): Boolean = rightButton.hasOnClickListeners()

    fun isLeftActionSet(): Boolean = leftButton.hasOnClickListeners()
}
