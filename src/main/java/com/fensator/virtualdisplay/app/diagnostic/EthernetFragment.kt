/*
 * Shows the Ethernet diagnostic values received through navigation arguments as a vertical list of
 * label/value rows. onCreateView inflates the view binding, and onViewCreated reads the state from
 * the arguments, builds seven DiagnosticSimpleItem rows and hands them to a DiagnosticAdapter on
 * the RecyclerView. onDestroyView clears the binding, so the view is only reachable between those
 * two calls.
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

class EthernetFragment : BaseFragment() {
    private var _binding: FragmentPagerDiagnosticBinding? = null
    /**
     * Throws a NullPointerException if it is used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The arguments are parsed once, on first access, and the parsed result is reused after that.
     */
    private val args: DiagnosticEthernetFragmentArgs by lazy {
        DiagnosticEthernetFragmentArgs.fromBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPagerDiagnosticBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentState = args.state
        // The list order is the display order. The boolean IP mode is shown as one of two
        // localized strings, and the numeric timeout and reserved address are shown through
        // toString.
        val items = mutableListOf(
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_plc_label), fragmentState.plcLabel),
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_ip_mode),
                if (fragmentState.ipDynamicMode) getString(R.string.diagnosis_eth_ip_mode_dynamic) else getString(R.string.diagnosis_eth_ip_mode_static)),
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_ip_address), fragmentState.ipAddress),
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_mask), fragmentState.subNetworkMask),
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_gateway), fragmentState.gatewayAddress),
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_timeout), fragmentState.timeoutServer.toString()),
            DiagnosticSimpleItem(getString(R.string.diagnosis_eth_reserved_address), fragmentState.reservedAddress.toString())
        )
        val adapter = DiagnosticAdapter(items)
        binding.recyclerViewPagerDiagnostic.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The list is not changed after this point, so the RecyclerView need not re-measure
            // itself when item content changes.
            setHasFixedSize(true)
            this.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding keeps the destroyed view
        // hierarchy from being held.
        _binding = null
    }
}
