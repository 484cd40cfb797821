/*
 * LeftViewType is a panel that shows which controller model is selected. It inflates
 * left_view_type, binds a name label, a picture and a connection label, and setDeviceType swaps
 * the name and picture for MEVO, EM4 or SLIM.
 */
package com.fensator.virtualdisplay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.domain.model.DeviceType

class LeftViewType : ConstraintLayout {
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
     * Each constructor calls this function. The attrs and defStyle parameters are accepted but not
     * read.
     */
    fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.left_view_type, this)
        deviceTypeName = findViewById(R.id.device_type)
        deviceTypeImage = findViewById(R.id.device_type_screen)
        deviceConnected = findViewById(R.id.device_connected)
    }

    /**
     * These fields have no initializers, so declaring them below init does not overwrite the
     * values assigned during construction.
     */
    private lateinit var deviceTypeName: TextView
    private lateinit var deviceTypeImage: ImageView
    private lateinit var deviceConnected: TextView

    /**
     * Any other DeviceType leaves the previous name and picture in place. deviceConnected is bound
     * but never changed here.
     */
    fun setDeviceType(deviceType: DeviceType) {
        when (deviceType) {
            DeviceType.MEVO -> setupForMevoView()
            DeviceType.EM4 -> setupForEm4View()
            DeviceType.SLIM -> setupForSlimView()
            else -> {}
        }

        // This requests a redraw after the label and picture have been swapped.
        invalidate()
    }

    private fun setupForSlimView() {
        deviceTypeName.text = context.getString(R.string.slim_device_name)
        deviceTypeImage.setImageResource(R.drawable.controler_slim)
    }

    private fun setupForMevoView() {
        deviceTypeName.text = context.getString(R.string.mevo_device_name)
        deviceTypeImage.setImageResource(R.drawable.controller_mevo)
    }

    private fun setupForEm4View() {
        deviceTypeName.text = context.getString(R.string.em4_device_name)
        deviceTypeImage.setImageResource(R.drawable.controller_em4)
    }

}
