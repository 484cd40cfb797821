/*
 * Shows the live panel of one connected device and routes the user to its other screens. The host
 * activity supplies the navigation listener in onAttach, and a DeviceViewModel shared with that
 * activity pushes DeviceState values that render turns into dialogs, navigation or panel updates.
 * A SuccessConnected state picks the panel view for the device type, wires its button and haptic
 * callbacks, and starts screen responses. Each later ScreenSuccess feeds its data into that view;
 * the first one also reveals the panel and adds the toolbar's right menu. onResume connects and
 * onPause stops screen responses, and menu actions are gated by a remote password and the firmware
 * version check.
 */
package com.fensator.virtualdisplay.app.device

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.utils.dialog.PasswordDialog
import com.fensator.virtualdisplay.widget.Automation
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.Em4View
import com.fensator.virtualdisplay.widget.LeftViewType
import com.fensator.virtualdisplay.widget.MevoView
import com.fensator.virtualdisplay.widget.SlimView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import kotlin.math.max

class DeviceFragment : BaseFragment() {
    /**
     * Kept so that render can rebuild the toolbar on this same root view once screen data arrives.
     */
    private lateinit var viewFragment: View
    private lateinit var em4View: Em4View
    private lateinit var slimView: SlimView
    private lateinit var mevoView: MevoView
    /**
     * Held so that render can cancel the previous connection-error toast before it handles a new
     * state.
     */
    private var toast: Toast? = null
    /**
     * Reused by showProgress and cancelProgress; cancelProgress only dismisses it and keeps the
     * reference.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var title: String
    /**
     * Assigned only by the SuccessConnected branch, and only for MEVO, EM4 and SLIM, so
     * ScreenSuccess must come after such a state, because reading an unset lateinit throws.
     */
    private lateinit var currentView: Automation
    private lateinit var leftViewType: LeftViewType

    /**
     * Starts as the navigation argument and is replaced by each SuccessConnected; menu actions
     * read it with !!.
     */
    var device: Device? = null
    var listener: OnFragmentInteractionListener? = null

    private val args: DeviceFragmentArgs by lazy { DeviceFragmentArgs.fromBundle(requireArguments()) }
    /**
     * Koin resolves the instance in the activity scope, so sibling fragments get the same model;
     * args.device is passed as a parameter for when the model is first created.
     */
    private val sharedViewModel: DeviceViewModel by sharedViewModel(
        parameters = { parametersOf(args.device) }
    )

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    private val deviceActivity: DeviceActivity
        get() = requireActivity() as DeviceActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listener is already set at this point, because onAttach runs before onViewCreated.
        setupMenu(listener)
        viewFragment = view
        mevoView = view.findViewById(R.id.mevoView)
        em4View = view.findViewById(R.id.em4View)
        slimView = view.findViewById(R.id.slimView)
        leftViewType = view.findViewById(R.id.left_view_type)
        device = args.device
        title = getString(R.string.base_title, args.device.deviceName)
        // The first toolbar has no right menu; render replaces it with one once screen data
        // arrives.
        setupToolbar(view,
            FensatorToolbarBuilder(title, withRightMenu = false, leftAction = { drawer?.openDrawer() })
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner so states stop reaching render once the view is destroyed.
        sharedViewModel.deviceLiveData.observe(
            viewLifecycleOwner,
            EventObserver { render(it) })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context
        // The host must implement the listener, or attaching fails at once with a
        // RuntimeException.
        if (activity is OnFragmentInteractionListener) {
            listener = activity
        } else {
            throw RuntimeException(
                "$activity must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startScreenResponse in the SuccessConnected branch, so screen data does not
        // keep flowing while the fragment is paused.
        sharedViewModel.stopScreenResponse()
    }

    override fun onResume() {
        super.onResume()
        // Connects only when the activity reports that permissions and Bluetooth LE are ready;
        // otherwise nothing is attempted here.
        if (deviceActivity.isPermissionAndBleReady) {
            sharedViewModel.connect()
        }
    }

    /**
     * Runs callback at once unless the remote password lock is on. In that case a dialog asks for
     * the password, and only an exact string match with remotePassword unlocks the feature and
     * runs callback. A wrong entry shows a non-cancelable message, and Cancel does nothing.
     */
    private fun navigateIfAuthenticated(callback: () -> Unit) {
        if (sharedViewModel.isRemotePasswordLocked()) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.remote_password_alert_title)
                .setMessage(R.string.remote_password_alert_message)
                .setView(R.layout.alert_input)
                .setPositiveButton(R.string.remote_password_alert_continue_button) { dialog, _ ->
                    val passwordComponent = (dialog as AlertDialog).findViewById<EditText>(R.id.password_input)!!
                    val input = passwordComponent.text.toString()
                    if (sharedViewModel.remotePassword == input) {
                        sharedViewModel.unlockFeature()
                        callback()
                    } else {
                        AlertDialog.Builder(requireContext())
                            .setMessage(R.string.remote_password_wrong_input_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_ok, null)
                            .show()
                    }
                }
                .setNegativeButton(R.string.write_program_password_alert_cancel_button, null)
                .show()
        } else {
            callback()
        }
    }

    private fun render(deviceState: DeviceState) {
        toast?.cancel()

        when (deviceState) {
            is DeviceState.DeviceLocked -> showLockDialog(deviceState)

            is DeviceState.UpdateFirmware -> {
                cancelProgress()
                listener?.goToFirmware(deviceState.device)
            }

            is DeviceState.PasswordNeeded -> {
                showPasswordDialog(deviceState)
            }

            is DeviceState.InProgressConnected -> {
                showProgress()
            }

            is DeviceState.SuccessConnected -> {
                Timber.d("DeviceState.SuccessConnected")
                device = deviceState.device
                leftViewType.setDeviceType(deviceState.device.deviceType)
                // Picks the panel widget that the later ScreenSuccess data is drawn into.
                when {
                    deviceState.device.deviceType == DeviceType.MEVO -> {
                        currentView = mevoView
                    }
                    deviceState.device.deviceType == DeviceType.EM4 -> {
                        currentView = em4View
                    }
                    deviceState.device.deviceType == DeviceType.SLIM -> {
                        currentView = slimView
                    }
                }
                // Both callbacks are replaced on every SuccessConnected, so only the most recently
                // chosen view forwards presses.
                currentView.buttonCallback = { idButton ->
                    Timber.d("push button: %d", idButton)
                    sharedViewModel.onButtonClicked(idButton)
                    Timber.d("push button clicked: %d", idButton)
                }
                currentView.buttonVibration = {
                    if (sharedViewModel.hasHaptic()) {
                        vibrateIfAvailable()
                    }
                }
                // Data then arrives as ScreenSuccess states; onPause stops it again.
                sharedViewModel.startScreenResponse()
            }

            is DeviceState.SuccessDisconnected -> {
                cancelProgress()
                // A clean disconnect ends the activity with RESULT_OK.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }

            is DeviceState.ErrorConnected -> {
                // A connection error also reports RESULT_OK. The toast is built from the context
                // that is still attached while the activity finishes.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                toast = Toast.makeText(requireContext(),
                    getString(R.string.error_connection),
                    Toast.LENGTH_SHORT)
                toast?.show()
            }

            is DeviceState.ScreenSuccess -> {
                // True only while the toolbar has no right action, so showUI and the toolbar
                // rebuild happen once; later frames only update screenResponse. If there is no
                // toolbar, the UI is never revealed here.
                if (fensatorToolbar != null && fensatorToolbar?.isRightActionSet()!!.not()) {
                    showUI(device!!.deviceType)
                    setupToolbar(viewFragment, FensatorToolbarBuilder(title,
                        withRightMenu = true,
                        leftAction = { drawer?.openDrawer() },
                        rightAction = { showMenu(it) }))
                }
                cancelProgress()
                currentView.screenResponse = deviceState.data
            }
            else -> {}
        }
    }

    /**
     * The count passed to the message is timeLock divided by 60, rounded down, with a floor of 1:
     * for example 150 gives 2 and 30 gives 1. Pressing OK disconnects.
     */
    private fun showLockDialog(deviceState: DeviceState.DeviceLocked) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.device_locked_too_many_attempts_title)
            .setMessage(String.format(getString(R.string.device_locked_too_many_attempts_body),
                max(deviceState.timeLock / 60, 1L)))
            .setPositiveButton(R.string.alert_ok) { _, _ ->
                sharedViewModel.disconnect()
            }
            .show()
    }

    private fun showPasswordDialog(state: DeviceState.PasswordNeeded) {
        // The positive action sends the typed text to unlockProductPassword, and the result comes
        // back as a new state. The negative action disconnects.
        PasswordDialog(state,
            DialogInterface.OnClickListener { dialog, _ ->
                val passwordComponent =
                    (dialog as AlertDialog).findViewById<EditText>(R.id.password_input)!!
                val input = passwordComponent.text.toString()
                sharedViewModel.unlockProductPassword(input)
            },
            DialogInterface.OnClickListener { _, _ ->
                sharedViewModel.disconnect()
            },
            requireContext()
        ).show()
    }

    private fun showMenu(anchor: View) {
        val popupMenu = PopupMenu(requireContext(), anchor)
        popupMenu.inflate(R.menu.menu_device)
        // Returns true for every item, including ids that no branch handles.
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_disconnect -> sharedViewModel.disconnect()
                // Firmware writing skips the version check and resets the firmware lock before
                // navigating.
                R.id.action_write_firmware -> {
                    navigateIfAuthenticated {
                        sharedViewModel.resetLockFirmware()
                        listener?.goToFirmware(device!!)
                    }
                }
                R.id.action_read_write_program -> {
                    // Program, datalog and diagnostic need an allowed firmware version; otherwise
                    // an alert offers the firmware update path.
                    if (sharedViewModel.isFirmwareVersionAllow) {
                        navigateIfAuthenticated {
                            listener?.goToProgram(device!!)
                        }
                    } else {
                        showInvalidFirmwareVersionAlert()
                    }
                }
                R.id.action_read_datalog -> {
                    if (sharedViewModel.isFirmwareVersionAllow) {
                        navigateIfAuthenticated {
                            listener?.goToDatalog(device!!)
                        }
                    } else {
                        showInvalidFirmwareVersionAlert()
                    }
                }
                // Sharing is the one navigation item with no password gate.
                R.id.action_share -> listener?.goToShare(device!!)
                R.id.action_read_write_time -> {
                    navigateIfAuthenticated {
                        listener?.goToTime(device!!)
                    }
                }
                R.id.action_diagnostic -> {
                    if (sharedViewModel.isFirmwareVersionAllow) {
                        navigateIfAuthenticated {
                            listener?.goToDiagnostic(device!!)
                        }
                    } else {
                        showInvalidFirmwareVersionAlert()
                    }
                }
                R.id.action_run_stop -> {
                    navigateIfAuthenticated {
                        listener?.goToRunStop(device!!)
                    }
                }
                R.id.action_change_device_pwd -> {
                    navigateIfAuthenticated {
                        listener?.goToUpdateDevicePassword(device!!)
                    }
                }
            }
            true
        }
        popupMenu.show()
    }

    private fun showInvalidFirmwareVersionAlert() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.firmware_wrong_version_title)
            .setMessage(R.string.firmware_wrong_version_message)
            .setPositiveButton(R.string.firmware_wrong_version_accept) { _, _ ->
                navigateIfAuthenticated {
                    sharedViewModel.resetLockFirmware()
                    listener?.goToFirmware(device!!)
                }
            }
            .setNegativeButton(R.string.firmware_wrong_version_cancel, null)
            .show()
    }

    private fun vibrateIfAvailable() {
        val vibrator = getVibrator()
        // The vibrator must exist and report hardware; a null service or a device without a
        // vibrator is skipped.
        if (vibrator?.hasVibrator() == true) {
            createOneShotVibrationUsingVibrationEffect(vibrator)
        }
    }

    private fun getVibrator(): Vibrator? {
        return requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    private fun createOneShotVibrationUsingVibrationEffect(vibrator: Vibrator) {
        vibrator.vibrate(
            VibrationEffect.createOneShot(
                DURATION_HAPTIC,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
    }

    /**
     * Any type other than MEVO or SLIM falls back to the EM4 panel, while the type view is shown
     * in every case.
     */
    private fun showUI(deviceType: DeviceType) {
        when (deviceType) {
            DeviceType.MEVO -> {
                mevoView.visibility = View.VISIBLE
            }

            DeviceType.EM4 -> {
                em4View.visibility = View.VISIBLE
            }

            DeviceType.SLIM -> {
                slimView.visibility = View.VISIBLE
            }

            else -> {
                em4View.visibility = View.VISIBLE
            }
        }
        leftViewType.visibility = View.VISIBLE
    }

    private fun showProgress() {
        // Dismisses any dialog that is already showing, so repeated InProgressConnected states do
        // not stack dialogs.
        cancelProgress()
        progressDialog = ProgressDialog(requireContext(), R.style.ProgressDialog)
        progressDialog?.setMessage(getString(R.string.connecting_device))
        progressDialog?.setCancelable(false) // disable dismiss by tapping outside of the dialog
        progressDialog?.setProgressStyle(android.R.attr.progressBarStyleSmall)
        progressDialog?.show()
        // Styled after show(), because the dialog creates its button views while it is being
        // shown.
        progressDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setBackgroundColor(Color.TRANSPARENT)
        progressDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
    }

    /**
     * Dismisses only a dialog that is showing, so calling this with nothing shown, or twice, does
     * nothing.
     */
    private fun cancelProgress() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    companion object {
        /**
         * The one-shot vibration length in milliseconds, played at the default amplitude.
         */
        private const val DURATION_HAPTIC: Long = 100
    }
}
