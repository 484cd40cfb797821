/*
 * Shows the same help list as HelpActivity, but inside a fragment whose host activity must
 * implement OnFragmentInteractionListener. onAttach captures that host as the listener,
 * onCreateView inflates the shared help layout, and onViewCreated passes the listener to the base
 * menu setup, builds the toolbar and fills the list. onDestroyView and onDetach then drop the
 * binding and the listener in reverse order.
 */
package com.fensator.virtualdisplay.app.help

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.databinding.ActivityHelpBinding
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder

class HelpFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws a
     * NullPointerException if read outside that window.
     */
    private var _binding: ActivityHelpBinding? = null
    private val binding get() = _binding!!

    private lateinit var adapter: HelpAdapter
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null during onViewCreated when
     * setupMenu receives it.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ActivityHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu(listener)
        setupToolbar(
            view, FensatorToolbarBuilder(
                getString(R.string.navigation_menu_help),
                leftAction = {
                    drawer?.openDrawer()
                }
            )
        )

        adapter = HelpAdapter()
        // requireContext succeeds here because the fragment is attached while its view exists.
        binding.recyclerViewHelp.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewHelp.adapter = adapter
        binding.recyclerViewHelp.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
        binding.recyclerViewHelp.addItemDecoration(dividerItemDecoration)

        // Same header and seven entries, in the same order, as HelpActivity builds; the two lists
        // are written out separately, so editing one leaves the other unchanged.
        val items = mutableListOf<HelpItem>()
        items.add(HelpHeaderItem(R.string.help_header_title))
        items.add(HelpDataItem(R.drawable.ic_help_update, R.string.help_firmware_title, R.string.help_firmware_subtitle))
        items.add(HelpDataItem(R.drawable.ic_help_program, R.string.help_program_title, R.string.help_program_subtitle))
        items.add(HelpDataItem(R.drawable.ic_help_datalog, R.string.help_datalog_title, R.string.help_datalog_subtitle))
        items.add(HelpDataItem(R.drawable.ic_help_time, R.string.help_time_title, R.string.help_time_subtitle))
        items.add(HelpDataItem(R.drawable.ic_help_diagnostic, R.string.help_diagnosis_title, R.string.help_diagnosis_subtitle))
        items.add(HelpDataItem(R.drawable.ic_help_runstop, R.string.help_run_stop_title, R.string.help_run_stop_subtitle))
        items.add(HelpDataItem(R.drawable.ic_lock, R.string.help_password_protection_title, R.string.help_password_protection_subtitle))
        adapter.submitList(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, since the fragment instance can outlive its view.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Attaching to a host that does not implement the listener fails at once, before any
            // menu setup runs.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
