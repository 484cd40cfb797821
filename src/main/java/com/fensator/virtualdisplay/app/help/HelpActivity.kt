/*
 * Shows a static help screen as an activity: after inflating the help layout and handing menu and
 * toolbar setup to the base class, it wires a HelpAdapter into a vertical list with dividers and
 * submits one header followed by seven icon, title and subtitle entries. The list is built once
 * per onCreate and never changed afterwards, so the adapter's diffing only handles that first
 * submission.
 */
package com.fensator.virtualdisplay.app.help

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseActivity
import com.fensator.virtualdisplay.databinding.ActivityHelpBinding
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder

class HelpActivity : BaseActivity() {

    /**
     * Assigned early in onCreate; reading it before then throws because it is lateinit.
     */
    private lateinit var adapter: HelpAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupMenu(this@HelpActivity)
        setupToolbar(
            FensatorToolbarBuilder(
                getString(R.string.navigation_menu_help),
                leftAction = {
                    drawer?.openDrawer()
                }
            )
        )

        adapter = HelpAdapter()
        binding.recyclerViewHelp.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewHelp.adapter = adapter
        binding.recyclerViewHelp.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // Throws a NullPointerException here if the divider drawable resolves to null.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider)!!)
        binding.recyclerViewHelp.addItemDecoration(dividerItemDecoration)

        // List order is display order, with the header at position 0; every entry's id is its
        // title resource, so titles must stay distinct for the diff to tell entries apart.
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
}
