/*
 * Lets the user set or change a device's password. The device from the arguments fills the toolbar
 * and type icon, non-empty input goes to this screen's view model, and that view model's state
 * drives the UI. On success or when the device cannot be protected, an alert appears whose OK
 * disconnects through the activity-shared DeviceViewModel and navigates back through the host
 * listener, which the host must implement.
 */
package com.fensator.virtualdisplay.app.devicepassword

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType
import com.google.android.material.textfield.TextInputEditText
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdateDevicePasswordFragment : BaseFragment() {
    /**
     * Parsed on first access in onViewCreated; throws IllegalArgumentException if the arguments
     * hold no device.
     */
    private val args: UpdateDevicePasswordFragmentArgs by lazy {
        UpdateDevicePasswordFragmentArgs.fromBundle(arguments)
    }

    private var listener: OnFragmentInteractionListener? = null
    private val viewModel: UpdateDevicePasswordViewModel by viewModel()
    /**
     * Scoped to the hosting activity by Koin, so the disconnect called here acts on the connection
     * other screens share.
     */
    private val sharedViewModel: DeviceViewModel by sharedViewModel()

    private lateinit var leftViewType: LeftViewType
    private lateinit var sendPassword: View
    private lateinit var passwordField: TextInputEditText
    private lateinit var progressDialog: ProgressDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_device_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        leftViewType = view.findViewById(R.id.left_view_type)
        sendPassword = view.findViewById(R.id.send_password)
        passwordField = view.findViewById(R.id.password_edit_text)

        val title = getString(R.string.base_title, args.device.deviceName)
        val builder = FensatorToolbarBuilder(title, true, true, false, { listener?.goBack("SET/CHANGE_DEVICE_PASSWORD") })

        setupToolbar(view, builder)
        leftViewType.setDeviceType(args.device.deviceType)

        // Bound to the view lifecycle so no state reaches views after they are destroyed.
        viewModel.state.observe(viewLifecycleOwner, Observer { handleState(it) })

        sendPassword.setOnClickListener {
            val password = passwordField.text.toString()
            // Empty input is dropped without feedback or a state change.
            if (password.isNotEmpty()) {
                viewModel.sendPassword(password)
            }
        }
    }

    fun handleState(state: UpdateDevicePasswordState) {
        // Error only dismisses the spinner and shows no message; any state not listed falls into
        // the empty else and is ignored.
        when (state) {
            UpdateDevicePasswordState.Loading -> showProgress()
            UpdateDevicePasswordState.CantProtect -> showNoPasswordProtection()
            UpdateDevicePasswordState.Error -> cancelProgress()
            UpdateDevicePasswordState.SetPasswordSuccess -> showUpdatePasswordSuccess()
            else -> {}
        }
    }

    private fun showUpdatePasswordSuccess() {
        cancelProgress()
        // Not cancelable, so it closes only through OK, which disconnects and leaves the screen.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.update_password_success_title)
            .setPositiveButton(R.string.alert_ok) { _, _ ->
                sharedViewModel.disconnect()
                listener?.goBack("SET/CHANGE_DEVICE_PASSWORD")
            }
            .setCancelable(false)
            .show()
    }

    private fun showProgress() {
        // Dismisses any earlier dialog first, because the field is overwritten and a repeated
        // Loading would otherwise leave the old one showing with no reference to it.
        cancelProgress()
        progressDialog = ProgressDialog(requireContext(), R.style.ProgressDialog).apply {
            setTitle(R.string.update_password_progress)
            setCancelable(false)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            show()

            val button = getButton(ProgressDialog.BUTTON_POSITIVE)
            button.setBackgroundColor(Color.TRANSPARENT)
            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        }
    }

    private fun cancelProgress() {
        // The lateinit field is set only by showProgress, so Error or success arriving before any
        // Loading would otherwise throw on access.
        if (::progressDialog.isInitialized && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Unlike the success alert this one stays cancelable, and it does not dismiss the progress
     * dialog.
     */
    private fun showNoPasswordProtection() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.update_password_impossible_title)
            .setPositiveButton(R.string.alert_ok) { _, _ ->
                sharedViewModel.disconnect()
                listener?.goBack("SET/CHANGE_DEVICE_PASSWORD")
            }
            .show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener fails immediately instead of losing navigation
        // later.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so later dialog clicks call goBack on nothing instead of the detached activity.
        listener = null
    }
}
