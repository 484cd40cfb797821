/*
 * Shows a device's diagnostic readout as tabbed pages, with a progress bar while it is being read.
 * The device comes from the fragment arguments and is passed to a view model owned by this
 * fragment. A second view model, shared with the activity, reports connection changes, and a
 * disconnect or connection error closes the activity. A full diagnostic state is turned into a
 * list of title and page-state pairs, and the inner pager adapter maps each position to a
 * hardware, application, Ethernet or GPRS page.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentDiagnosticBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DiagnosticFragment : BaseFragment() {
    private var _binding: FragmentDiagnosticBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!
    /**
     * Set in onAttach and cleared in onDetach, so every call goes through ?. and is skipped while
     * detached.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Lazy, so the bundle is read on first use; it throws IllegalArgumentException when no device
     * was passed.
     */
    private val args: DiagnosticFragmentArgs by lazy { DiagnosticFragmentArgs.fromBundle(arguments) }
    /**
     * Scoped to the activity, so other fragments of the same host share this instance.
     */
    private val deviceViewModel: DeviceViewModel by sharedViewModel<DeviceViewModel>()
    /**
     * The argument device is the view model's construction parameter, so args is first read when
     * the view model is created.
     */
    private val viewModel: DiagnosticViewModel by viewModel<DiagnosticViewModel> {
        parametersOf(
            args.device
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDiagnosticBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow and the error dialog both call goBack with the same tag.
        val appBarConfiguration = FensatorToolbarBuilder(
            title = getString(R.string.base_title, args.device.deviceName),
            withBackArrow = true,
            leftAction = { listener?.goBack("DIAGNOSTIC") }
        )
        setupToolbar(view, appBarConfiguration)

        // Each state is a one-shot event. Both a disconnect and a connection error finish the
        // activity with RESULT_OK, but only the error also shows a toast.
        deviceViewModel.deviceLiveData.observe(viewLifecycleOwner, EventObserver { state ->
            if (state is DeviceState.SuccessDisconnected) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else if (state is DeviceState.ErrorConnected) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                Toast.makeText(
                    requireContext(),
                    getString(R.string.error_connection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        viewModel.diagnosticState.observe(viewLifecycleOwner, EventObserver { diagnosticState ->
            when (diagnosticState) {
                is DiagnosticState.ReadingHardwareState -> {
                    binding.viewPager.visibility = View.GONE
                    binding.progressBarDiagnostic.visibility = View.VISIBLE
                }
                is DiagnosticState.ErrorReadingHardwareState -> {
                    // Not cancelable, so OK is the only way out, and it navigates back.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.diagnosis_error_reading_diagnostic)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { dialog, which ->
                            listener?.goBack("DIAGNOSTIC")
                        }
                        .show()
                }
                is DiagnosticState.State -> {
                    binding.viewPager.visibility = View.VISIBLE
                    binding.progressBarDiagnostic.visibility = View.GONE
                    // The order is fixed: hardware at position 0, application at 1, then Ethernet
                    // and GPRS when present. The adapter's casts depend on this order.
                    val diagnosticList = arrayListOf<Pair<String, DiagnosticFragmentState>>()
                    diagnosticList.add(
                            getString(R.string.diagnosis_hardware_title) to diagnosticState.hardwareState
                    )
                    diagnosticList.add(
                            getString(R.string.diagnosis_application_title) to diagnosticState.applicationState
                    )
                    // Optional pages are added only when their state is non-null, so the tab count
                    // depends on which network states the device reported.
                    diagnosticState.ethState?.let {
                        diagnosticList.add(
                                getString(R.string.diagnosis_ethernet_title) to it
                        )
                    }
                    diagnosticState.gprsState?.let {
                        diagnosticList.add(
                                getString(R.string.diagnosis_gprs_title) to it
                        )
                    }
                    // A new adapter is built for each full state and replaces the earlier pages.
                    // childFragmentManager keeps the page fragments scoped to this fragment.
                    binding.viewPager.adapter = DiagnosticPagerAdapter(diagnosticList, childFragmentManager)
                    // Tab titles come from the adapter's getPageTitle, which returns the first
                    // item of each pair.
                    binding.tabLayout.setupWithViewPager(binding.viewPager)
                }
                else -> {}
            }
        })
        // Both observers are attached before these calls, so states they post reach the handlers
        // above.
        viewModel.observeDiagnosticState()
        viewModel.readHardwareState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not kept alive. Any binding access after
        // this throws.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws at attach time if the host lacks the listener, because back navigation goes
        // through it.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Inner so getItem can read the device type from the shared deviceViewModel.
     */
    inner class DiagnosticPagerAdapter(
        private val mapKeyValue: List<Pair<String, DiagnosticFragmentState>>,
        fragmentManager: FragmentManager
    ) : FragmentPagerAdapter(fragmentManager) {
        /**
         * Positions 0 and 1 are cast to fixed types. Position 2 chooses its page by runtime type,
         * so when only GPRS is present, the GPRS state at index 2 still gets a GPRS page. Any
         * other position or type throws IllegalStateException.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> {
                val state = mapKeyValue[position].second as HardwareState
                val deviceType = deviceViewModel.device.deviceType
                DiagnosticHardwareFragmentArgs(
                    state = state,
                    deviceType = deviceType
                ).instance()
            }
            1 -> {
                val state = mapKeyValue[position].second as ApplicationState
                DiagnosticApplicationFragmentArgs(
                    state = state
                ).instance()
            }
            2 -> {
                when (val state = mapKeyValue[position].second) {
                    is EthState -> DiagnosticEthernetFragmentArgs(
                        state = state
                    ).instance()
                    is GPRSState -> DiagnosticGprsFragmentArgs(
                        state = state
                    ).instance()
                    else -> throw IllegalStateException()
                }

            }
            else -> throw IllegalStateException()
        }

        /**
         * Matches the list built in onViewCreated, so the pager asks only for existing indices.
         */
        override fun getCount(): Int = mapKeyValue.size

        override fun getPageTitle(position: Int): CharSequence = mapKeyValue[position].first
    }
}
