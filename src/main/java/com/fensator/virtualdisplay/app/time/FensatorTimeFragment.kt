/*
 * Shows a device's clock and lets the user set it: on view creation it starts a read through
 * TimeViewModel, then renders each TimeState the view model emits. A successful read fills the
 * label and is kept as the default for the date-and-time picker, and confirming the picker sends
 * the chosen date to writeTime. During a write, the toolbar is rebuilt without its back action and
 * a progress group replaces the idle group. After a successful write, the screen returns through
 * the host listener after a short delay. The shared DeviceViewModel finishes the activity on
 * disconnect or connection error.
 */
package com.fensator.virtualdisplay.app.time

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import com.fensator.virtualdisplay.databinding.FragmentTimeFensatorBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FensatorTimeFragment : BaseFragment() {

    /**
     * Lazy, so the bundle is first read in onViewCreated; fromBundle throws there if no device was
     * passed.
     */
    private val args: TimeFragmentArgs by lazy { TimeFragmentArgs.fromBundle(arguments) }

    /**
     * Koin's sharedViewModel scopes this to the host activity, so device state comes from the
     * instance other fragments of that activity share.
     */
    private val deviceViewModel: DeviceViewModel by sharedViewModel()

    /**
     * Scoped to this fragment, unlike deviceViewModel.
     */
    private val viewModel: TimeViewModel by viewModel()

    private var listener: OnFragmentInteractionListener? = null

    private var _binding: FragmentTimeFensatorBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; any use outside that
     * window throws NullPointerException.
     */
    private val binding get() = _binding!!

    // Save controller date to feed date/time picker
    private var controllerDate: Date? = null

    /**
     * Assigned in onViewCreated from the inflated layout, so it must not be touched before then.
     */
    private lateinit var leftViewType: LeftViewType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentTimeFensatorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        leftViewType = view.findViewById(R.id.left_view_type)
        leftViewType.setDeviceType(args.device.deviceType)

        val titleString = getString(R.string.base_title, args.device.deviceName)

        setupToolbar(view, FensatorToolbarBuilder(
            title = titleString,
            withBackArrow = true,
            leftAction = { listener?.goBack("TIME") }
        ))

        // Each tap builds a new dialog, so the default date reflects the latest successful read.
        binding.writeTimeButton.setOnClickListener {
            val singleDateAndTimePickerDialogBuilder = SingleDateAndTimePickerDialog.Builder(requireContext())
                .backgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBackgroundTime))
                .mainColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                .displayYears(true)
                .curved()
                .displayMonthNumbers(true)
                .displayMonth(true)
            // When no read has succeeded yet, for example if the picker opens while reading, the
            // current device time is used.
            singleDateAndTimePickerDialogBuilder
                .defaultDate(controllerDate ?: Date())
                .displayDays(false)
                .showTitle(true)
                .displayDaysOfMonth(true)
                .displayAmPm(false)
                .minutesStep(1)
                .listener { date ->
                    viewModel.observeWriteTime()
                    viewModel.writeTime(date)
                }
                .display()
        }

        deviceViewModel.deviceLiveData.observe(
            viewLifecycleOwner,
            EventObserver { event ->
                if (event is DeviceState.SuccessDisconnected) {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                } else if (event is DeviceState.ErrorConnected) {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                    Toast
                        .makeText(
                            requireContext(),
                            getString(R.string.error_connection),
                            Toast.LENGTH_SHORT
                        )
                        .show()
                }
            }
        )

        viewModel.timeState.observe(
            viewLifecycleOwner,
            EventObserver { event ->
                if (event is TimeState.ReadingTime) {
                    // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                    // shift while the spinner shows.
                    binding.controllerTime.visibility = View.INVISIBLE
                    binding.progressReadState.visibility = View.VISIBLE
                }
                else if (event is TimeState.TimeRead) {
                    binding.controllerTime.visibility = View.VISIBLE
                    binding.progressReadState.visibility = View.GONE
                    binding.controllerTime.text = event.displayTime
                    // Kept so the next picker opens at the controller's time rather than the
                    // phone's.
                    controllerDate = event.time
                }
                else if (event is TimeState.ErrorReadTime) {
                    // Not cancelable, so the only way out is OK, which leaves the screen.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.time_reading_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ ->
                            listener?.goBack("TIME")
                        }.show()
                }
                else if (event is TimeState.WritingTime) {
                    // Rebuilt without the back arrow and left action set above, so the toolbar
                    // offers no way back while the write runs.
                    setupToolbar(view, FensatorToolbarBuilder(
                        title = titleString,
                        withLeftMenu = false
                    ))
                    shouldGoBack = false
                    binding.groupIdleTime.visibility = View.GONE
                    binding.groupProgressTime.visibility = View.VISIBLE
                    // Single-step bar: it shows 0 of 1 here, and TimeWritten sets progress to max,
                    // giving 1 of 1.
                    binding.progressBarTime.max = 1
                    binding.titleProgressTime.text = getString(
                        R.string.time_write_progression, 0
                    )
                }
                else if (event is TimeState.TimeWritten) {
                    binding.progressBarTime.progress = binding.progressBarTime.max
                    binding.titleProgressTime.setText(R.string.time_write_complete)
                    waitAndPopToScreen()
                }
                else if (event is TimeState.ErrorWriteTime) {
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.time_writing_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ ->
                            listener?.goBack("TIME")
                        }.show()
                }
            }
        )

        // Both observers are attached before this read starts.
        viewModel.observeTime()
        viewModel.readTime()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped because the view is gone; any later use of binding throws.
        _binding = null
    }

    private fun waitAndPopToScreen() {
        // Waits 2000 ms on the Timer's own thread, then navigates on the main thread.
        val timer = Timer()
        // Runs once, 2000 ms after scheduling.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside run lets the Timer's background thread end after this single
                // execution.
                timer.cancel()
                // If the fragment was detached during the wait, activity or listener is null and
                // nothing happens.
                activity?.runOnUiThread { listener?.goBack("TIME") }
            }
        }, 2000)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Hosts that do not implement the interface fail at attach, before any view is
            // created.
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so callbacks arriving after detach, such as the delayed timer or dialog buttons,
        // do nothing.
        listener = null
    }
}
