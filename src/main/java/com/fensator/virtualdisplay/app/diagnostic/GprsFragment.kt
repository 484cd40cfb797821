/*
 * Shows the GPRS diagnostic values received through navigation arguments as four label/value rows
 * in a vertical RecyclerView. onCreateView inflates the binding, onViewCreated builds the rows
 * from the arguments' state and attaches a DiagnosticAdapter, and onDestroyView clears the
 * binding. Access to the binding is therefore only valid between the view's creation and
 * destruction.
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

class GprsFragment : BaseFragment() {
    private var _binding: FragmentPagerDiagnosticBinding? = null
    /**
     * Throws a NullPointerException when used outside the view's lifetime.
     */
    private val binding get() = _binding!!

    private val args: DiagnosticGprsFragmentArgs by lazy {
        DiagnosticGprsFragmentArgs.fromBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPagerDiagnosticBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentState = args.state
        // An empty operator, IMEI or MSISDN is shown as "?". The signal strength is passed as the
        // format argument of its string resource, so a value of 17 is substituted into that
        // resource's placeholder. The rows appear as operator, signal strength, IMEI, MSISDN.
        val items = mutableListOf(
            DiagnosticSimpleItem(
                getString(R.string.diagnosis_gprs_operator),
                if (fragmentState.operator.isEmpty()) "?" else fragmentState.operator
            ),
            DiagnosticSimpleItem(
                getString(R.string.diagnosis_gprs_power_received),
                getString(R.string.diagnosis_gprs_power_received_value, fragmentState.signalStrength)
            ),
            DiagnosticSimpleItem(
                getString(R.string.diagnosis_gprs_imei),
                if (fragmentState.IMEI.isEmpty()) "?" else fragmentState.IMEI
            ),
            DiagnosticSimpleItem(
                getString(R.string.diagnosis_gprs_msisdn),
                if (fragmentState.MSISDN.isEmpty()) "?" else fragmentState.MSISDN
            ))
        val adapter = DiagnosticAdapter(items)
        binding.recyclerViewPagerDiagnostic.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The item list is fixed once built, so the RecyclerView can skip re-measuring on
            // content changes.
            setHasFixedSize(true)
            this.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, since the fragment instance can outlive its view.
        _binding = null
    }
}
