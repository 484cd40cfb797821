/*
 * Builds a non-cancelable alert that asks for a password. Its message is taken from a string array
 * indexed by the state's attempt count, and the caller's listeners are wired to the positive and
 * negative buttons.
 */
package com.fensator.virtualdisplay.utils.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceState

/**
 * Dialog to write a password
 */
class PasswordDialog(private val state: DeviceState.PasswordNeeded, private val onPositiveAction: DialogInterface.OnClickListener? = null, private val onNegativeAction: DialogInterface.OnClickListener? = null, context: Context) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        val v = LayoutInflater.from(context).inflate(R.layout.alert_input, null)
        setView(v)
        v.findViewById<TextView>(R.id.title).text = context.getString(R.string.remote_password_alert_title)
        // state.attempt must be a valid index into product_password_attemp, or this lookup throws
        // an index-out-of-bounds exception.
        v.findViewById<TextView>(R.id.message).text = context.resources.getStringArray(R.array.product_password_attemp)[state.attempt]

        // Back presses and outside taps cannot dismiss it, so the user must pick a button.
        setCancelable(false)

        // Add action buttons
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.remote_password_alert_continue_button), onPositiveAction)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.write_program_password_alert_cancel_button), onNegativeAction)

        // super.onCreate installs the content, so the view and buttons must be set before it runs.
        super.onCreate(savedInstanceState)
    }
}
