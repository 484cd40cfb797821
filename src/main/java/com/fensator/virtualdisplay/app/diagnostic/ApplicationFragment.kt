/*
 * Turns the ApplicationState passed in the navigation arguments into a list of diagnostic rows and
 * shows them in a RecyclerView. The view binding is created in onCreateView, used in onViewCreated
 * to build the list, and cleared in onDestroyView. Simple title/value rows come first, followed by
 * table rows that pair each zone's current use with its maximum. Any unknown value is shown as
 * "?".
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

/**
 * Afficher les résultats du diagnostic de l'application
 */
class ApplicationFragment : BaseFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView, and is null outside that
     * window.
     */
    private var _binding: FragmentPagerDiagnosticBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so only use
     * it while the view exists.
     */
    private val binding: FragmentPagerDiagnosticBinding get() = _binding!!
    /**
     * Parsed from the fragment arguments on first use and then cached for this instance. It throws
     * if the fragment was created without an arguments bundle.
     */
    private val args by lazy { DiagnosticApplicationFragmentArgs.fromBundle(arguments!!) }

    /**
     * attachToRoot is false because the fragment manager adds the returned root to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPagerDiagnosticBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Mettre à jour les résultats du diagnostic
        val state: ApplicationState = args.state
        // Rows are shown in the order they are added here.
        val items: MutableList<DiagnosticItem> = arrayListOf()
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_project_name),
            value = state.projectName ?: "?"
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_project_version),
            value = state.projectVersion ?: "?"
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_author),
            value = state.developerName ?: "?"
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_lockIHM),
            value = when (state.lockIHM) {
                // A null flag means the state is unknown, so it shows "?" rather than either the
                // enabled or disabled text.
                null -> "?"
                true -> getString(R.string.diagnosis_application_lockIHM_enabled)
                false -> getString(R.string.diagnosis_application_lockIHM_disabled)
            }
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_watchdog),
            value = when (state.hasWatchDogEnabled) {
                null -> "?"
                true -> getString(R.string.diagnosis_application_watchdog_enabled)
                false -> getString(R.string.diagnosis_application_watchdog_disabled)
            }
        )
        // The cycle is put into a format string, and a null cycle passes "?" into that same
        // format.
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_cycle),
            value = getString(
                R.string.diagnosis_application_cycle_data,
                state.cycle?.toString() ?: "?"
            )
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_password),
            value = when (state.passwordProtected) {
                null -> "?"
                true -> getString(R.string.diagnosis_application_password_yes)
                false -> getString(R.string.diagnosis_application_password_no)
            }
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_checksum),
            value = state.checksum ?: "?"
        )
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_fensator_soft_version),
            value = state.fensatorSoft ?: "?"
        )
        // This row has an empty value and sits directly above the zone table rows.
        items += DiagnosticSimpleItem(
            title = getString(R.string.diagnosis_application_memory_used),
            value = "",
            false
        )
        // shouldShowBackground is set on every other zone row. Inserting or removing a row means shifting it on
        // the rows below.
        items += DiagnosticTableItem(
            title = getString(R.string.diagnosis_application_parameters_zone),
            value1 = state.parameterZone?.toString() ?: "?",
            value2 = state.maxParameterZone.toString(),
            shouldShowBackground = true
        )
        // This row leaves shouldShowBackground at its default, so the zone rows alternate with the
        // rows marked true.
        items += DiagnosticTableItem(
            title = getString(R.string.diagnosis_application_digital_zone),
            value1 = state.digitalZone?.toString() ?: "?",
            value2 = state.maxDigitalZone.toString()
        )
        items += DiagnosticTableItem(
            title = getString(R.string.diagnosis_application_other_zone),
            value1 = state.otherZone?.toString() ?: "?",
            value2 = state.maxOtherZone.toString(),
            shouldShowBackground = true
        )
        items += DiagnosticTableItem(
            title = getString(R.string.diagnosis_application_program_zone),
            value1 = state.programZone?.toString() ?: "?",
            value2 = state.maxProgramZone.toString()
        )
        items += DiagnosticTableItem(
            title = getString(R.string.diagnosis_application_slots_zone),
            value1 = state.slotZone?.toString() ?: "?",
            value2 = state.maxSlotZone.toString(),
            shouldShowBackground = true
        )
        // The adapter receives the list built once for this view, so a new state only shows after
        // the view is recreated.
        val adapter = DiagnosticAdapter(items)
        binding.recyclerViewPagerDiagnostic.layoutManager = LinearLayoutManager(requireContext())
        // The number of rows does not change after the list is built, which makes a fixed size
        // valid.
        binding.recyclerViewPagerDiagnostic.setHasFixedSize(true)
        binding.recyclerViewPagerDiagnostic.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views, because the fragment can outlive its view, for example on the back
        // stack.
        _binding = null
    }

}
