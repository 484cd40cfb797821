/*
 * Shows whether a connected controller is running or stopped, and lets the user run it, stop it,
 * or run it with a reset value. On view creation it asks the fragment-scoped view model to read
 * the state, then reacts to what it emits: an inline spinner while reading, the buttons and a
 * coloured status line once the state is known, and a blocking progress dialog while a command is
 * written. The button handlers record the requested outcome in expectedState, and a reported
 * success is accepted only when it matches that request. The activity-shared device view model
 * closes the activity on disconnection or a connection error.
 */
package com.fensator.virtualdisplay.app.runstop

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentRunStopBinding
import com.fensator.virtualdisplay.domain.ble.RunStopStatus
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RunStopFragment : BaseFragment() {

    /**
     * Parsed lazily on first access, during onViewCreated. A bundle without a device makes that
     * first access throw.
     */
    private val args: RunStopFragmentArgs by lazy {
        RunStopFragmentArgs.fromBundle(arguments)
    }

    /**
     * Koin's sharedViewModel scopes this to the host activity, so connection events come from the
     * activity-wide instance; viewModel below is scoped to this fragment only.
     */
    private val deviceViewModel by sharedViewModel<DeviceViewModel>()
    private val viewModel by viewModel<RunStopViewModel>()

    private var listener: OnFragmentInteractionListener? = null

    private var _binding: FragmentRunStopBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * A new dialog is created for each write command; cancelProgress checks isInitialized because
     * no dialog exists before the first command.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var leftViewType: LeftViewType

    /**
     * currentState is what the controller last reported, and expectedState is what the last button
     * press asked for. Both start at NONE, which the run/stop button treats like stopped, so a
     * press before any read sends RUN.
     */
    private var currentState = RunStopStateEnum.NONE
    private var expectedState = RunStopStateEnum.NONE

    /////////////////////////////////// OVERRIDE ///////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        _binding = FragmentRunStopBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        leftViewType = view.findViewById(R.id.left_view_type)
        leftViewType.setDeviceType(args.device.deviceType)

        val title = getString(R.string.base_title, args.device.deviceName)

        setupToolbar(view, FensatorToolbarBuilder(
            title = title,
            withBackArrow = true,
            leftAction = { listener?.goBack("RUN_STOP") }))

        // A disconnection and a connection error both end the activity with RESULT_OK; the error
        // case also shows a toast, using the context that is still attached.
        deviceViewModel.deviceLiveData.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is DeviceState.SuccessDisconnected -> {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
                is DeviceState.ErrorConnected -> {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()

                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_connection),
                        Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        })

        // Toggles the controller: RUNNING sends STOP and expects STOPPED, while STOPPED or NONE
        // sends RUN and expects RUNNING.
        binding.runStopButton.setOnClickListener {
            if (currentState == RunStopStateEnum.RUNNING) {
                expectedState = RunStopStateEnum.STOPPED

                viewModel.runCommand(RunStopStatus.STOP)
            }
            else {
                expectedState = RunStopStateEnum.RUNNING

                viewModel.runCommand(RunStopStatus.RUN)
            }
        }

        binding.runWithResetValueButton.setOnClickListener {
            // Ignored while running, and updateState also hides this button in that case.
            if (currentState != RunStopStateEnum.RUNNING) {
                expectedState = RunStopStateEnum.RUNNING

                viewModel.runCommand(RunStopStatus.RUN_WITH_RESET_VALUE)
            }
        }

        viewModel.runStopState.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is RunStopState.ReadingState -> {
                    // Hides the state line and both buttons during the read, so no command can be
                    // sent before the current state is known.
                    binding.controllerState.visibility = View.INVISIBLE
                    binding.runStopButton.visibility = View.INVISIBLE
                    binding.runWithResetValueButton.visibility = View.INVISIBLE

                    binding.progressReadState.visibility = View.VISIBLE
                }
                is RunStopState.ProgramState -> {
                    // The read result overwrites currentState directly, without comparing it
                    // against expectedState.
                    currentState = if (it.isRunning) RunStopStateEnum.RUNNING
                    else RunStopStateEnum.STOPPED

                    binding.controllerState.visibility = View.VISIBLE
                    binding.runStopButton.visibility = View.VISIBLE
                    binding.runWithResetValueButton.visibility = if (it.isRunning) View.GONE
                    else View.VISIBLE

                    binding.progressReadState.visibility = View.GONE

                    updateState()
                }
                is RunStopState.WriteRunStopCommand -> {
                    // Dismisses any dialog still showing before the reference is replaced, so a
                    // second command does not leave the old dialog stranded on screen.
                    cancelProgress()

                    progressDialog = ProgressDialog(requireContext(), R.style.ProgressDialog)
                    progressDialog.setMessage(getString(R.string.run_stop_wait))
                    progressDialog.setCancelable(false)
                    progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall)
                    progressDialog.show()
                }
                is RunStopState.SuccessWriteRunStopCommand -> {
                    // A newState of true means the controller reports running. For example,
                    // pressing Stop sets expectedState to STOPPED. A success with newState false
                    // then maps to STOPPED, matches, and updates the UI; a success with newState
                    // true shows the error alert and goes back.
                    val successState = if (it.newState) RunStopStateEnum.RUNNING else RunStopStateEnum.STOPPED
                    cancelProgress()

                    if (successState == expectedState) {
                        currentState = successState

                        updateState()

                        val stateText = if (it.newState) getString(R.string.run_stop_controller_state_running) else getString(R.string.run_stop_controller_state_stopped).uppercase()
                        val alertMessage = getString(R.string.run_stop_controller_new_state, stateText)

                        AlertDialog.Builder(requireContext())
                            .setMessage(alertMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_ok) { _, _ -> }
                            .show()
                    }
                    else {
                        AlertDialog.Builder(requireContext())
                            .setMessage(R.string.run_stop_setting_state_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("RUN_STOP") }
                            .show()
                    }
                }
                is RunStopState.ErrorWriteRunStop -> {
                    // A write failure shows the same message as a mismatched success, and both
                    // navigate back through the listener when OK is pressed.
                    cancelProgress()

                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.run_stop_setting_state_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("RUN_STOP") }
                        .show()
                }
                is RunStopState.ErrorReadProgramState -> {
                    // There is no progress dialog to cancel here, because reading uses the inline
                    // progress view.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.run_stop_read_state_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("RUN_STOP") }
                        .show()
                }
                else -> {}
            }
        })

        // The read starts only after both observers are attached.
        viewModel.readControllerState()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the views once they are destroyed; any later access through binding throws.
        _binding = null
    }

    /**
     * Builds "label + state word", with the label coloured colorValueTable and the state word
     * colorWhite. startPosition marks where the state word begins, so the second span covers only
     * the appended text. It also sets the toggle button's label and hides run-with-reset while
     * running, keeping both in line with currentState.
     */
    private fun updateState() {
        val resultString = SpannableStringBuilder(getString(R.string.run_stop_controller_state))

        resultString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(
                requireContext(),
                R.color.colorValueTable)),
            0,
            resultString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val startPosition = resultString.length

        if (currentState == RunStopStateEnum.RUNNING) {
            resultString.append(getString(R.string.run_stop_controller_state_running))
            binding.runStopButton.setText(R.string.run_stop_action_stop)
        }
        else {
            resultString.append(getString(R.string.run_stop_controller_state_stopped))
            binding.runStopButton.setText(R.string.run_stop_action_run)
        }

        binding.runWithResetValueButton.visibility = if (currentState == RunStopStateEnum.RUNNING) View.GONE
        else View.VISIBLE

        resultString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(
                requireContext(),
                R.color.colorWhite)),
            startPosition,
            resultString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.controllerState.text = resultString
    }

    private fun cancelProgress() {
        // The isShowing check skips dialogs that are already closed.
        if (this::progressDialog.isInitialized && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement the listener, since the
     * goBack calls rely on it. onDetach clears it, so dialog callbacks that fire after detaching
     * do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnFragmentInteractionListener) {
            listener = context
        }
        else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    ////////////////////////////////// MODELS //////////////////////////////////

    enum class RunStopStateEnum {
        /**
         * NONE holds only until the first read or command result sets a real state.
         */
        RUNNING,
        STOPPED,
        NONE
    }
}
