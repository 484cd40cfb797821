/*
 * Shows a controller's hardware diagnostics as a vertical list. It reads a HardwareState and a
 * device type from the fragment's navigation arguments, turns each field into a label/value
 * DiagnosticSimpleItem using string resources, and hands the finished list to a DiagnosticAdapter
 * on a RecyclerView. The view binding exists only between onCreateView and onDestroyView, so the
 * binding property can be used only in that window.
 */
package com.fensator.virtualdisplay.app.diagnostic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.databinding.FragmentPagerDiagnosticBinding
import com.fensator.virtualdisplay.domain.model.DeviceType

class HardwareFragment : BaseFragment() {

    private var _binding : FragmentPagerDiagnosticBinding? = null
    /**
     * Parsed lazily on first access; arguments!! throws if the fragment was created without an
     * argument bundle.
     */
    private val args: DiagnosticHardwareFragmentArgs by lazy {
        DiagnosticHardwareFragmentArgs.fromBundle(arguments!!)
    }

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, when
     * _binding is null.
     */
    private val binding: FragmentPagerDiagnosticBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPagerDiagnosticBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hardwareState = args.state
        val dataSet = mutableListOf(
            DiagnosticSimpleItem(getString(R.string.diagnosis_hardware_controller_type), hardwareState.controllerType),
            DiagnosticSimpleItem(getString(R.string.diagnosis_hardware_hardware_version), hardwareState.hardwareVersion),
            DiagnosticSimpleItem(getString(R.string.diagnosis_hardware_boot_version), hardwareState.bootVersion),
        )

        // SLIM devices get no bootloader row, so their list is one row shorter and every later row
        // moves up one position.
        if (args.deviceType != DeviceType.SLIM) {
            dataSet.add(DiagnosticSimpleItem(getString(R.string.diagnosis_hardware_bootloader_version), hardwareState.bootLoaderVersion))
        }

        // The digital and analog counts share one row, filling the format string's two arguments
        // in that order; for example, digitalInput 8 and analogInput 2 are passed as 8 then 2.
        dataSet.add(
            DiagnosticSimpleItem(
            getString(R.string.diagnosis_hardware_input_count),
            getString(R.string.diagnosis_hardware_input_output_format, hardwareState.digitalInput, hardwareState.analogInput)
        ))

        dataSet.add(
            DiagnosticSimpleItem(
            getString(R.string.diagnosis_hardware_output_count),
            getString(R.string.diagnosis_hardware_input_output_format, hardwareState.digitalOutput, hardwareState.analogOutput)
        ))

        dataSet.add(
            DiagnosticSimpleItem(
                getString(R.string.diagnosis_hardware_programming_type),
                hardwareState.programmingType
            ))

        dataSet.add(
            DiagnosticSimpleItem(
            getString(R.string.diagnosis_hardware_firmware_version),
            hardwareState.firmwareVersion
        ))

        dataSet.add(
            DiagnosticSimpleItem(
            getString(R.string.diagnosis_hardware_controller_status),
            getString(if (hardwareState.isRunning) R.string.diagnosis_hardware_controller_status_running else R.string.diagnosis_hardware_controller_status_stopped)
        ))

        // An errorCode of 0 shows the localized no-error text; any other value, including a
        // negative one, shows as its decimal number, so 17 appears as "17".
        dataSet.add(
            DiagnosticSimpleItem(
                getString(R.string.diagnosis_hardware_error_code),
                if (hardwareState.errorCode == 0) getString(R.string.diagnosis_hardware_error_code_no_error) else hardwareState.errorCode.toString()
            ))

        // Create the adapter
        val adapter = DiagnosticAdapter(dataSet)

        // Set the adapter
        binding.recyclerViewPagerDiagnostic.layoutManager = LinearLayoutManager(requireContext())
        // The list is built once here and never changes afterwards, so item changes never need to
        // resize the RecyclerView.
        binding.recyclerViewPagerDiagnostic.setHasFixedSize(true)
        binding.recyclerViewPagerDiagnostic.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy while
        // the fragment itself lives on.
        _binding = null
    }
}
