/*
 * Fragment form of the program screen: it titles the toolbar with the device name, shows the
 * device type in a LeftViewType, and offers two buttons that each show an explanatory dialog
 * before opening a system picker. Writing picks one local binary file and reading picks a folder.
 * onActivityResult tells the two apart by request code and hands the device and chosen URI to the
 * host's write or read summary, or shows an error toast when no URI comes back. The host must
 * implement OnFragmentInteractionListener, which also handles back navigation.
 */
package com.fensator.virtualdisplay.app.program

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.databinding.ActivityProgramBinding
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType
import timber.log.Timber

class ProgramFragment : BaseFragment() {

    companion object {
        /**
         * Separate request codes let onActivityResult route the file pick to the write summary and
         * the folder pick to the read summary.
         */
        private const val REQUEST_WRITE_CPCS = 1
        private const val REQUEST_READ_CPCS = 2
    }

    private val args by lazy { ProgramFragmentArgs.fromBundle(arguments) }

    private lateinit var leftViewType: LeftViewType

    private var listener: OnFragmentInteractionListener? = null

    private var _binding: ActivityProgramBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
       _binding = ActivityProgramBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LeftViewType is found by id in the inflated view, so the layout must contain
        // left_view_type.
        leftViewType = view.findViewById(R.id.left_view_type)

        val title: String = getString(R.string.base_title, args.device.deviceName)

        setupToolbar(view, FensatorToolbarBuilder(
            title = title,
            withBackArrow = true,
            leftAction = { listener?.goBack("PROGRAM") }
        ))

        leftViewType.setDeviceType(args.device.deviceType)

        binding.readProgram.setOnClickListener {
            // The picker opens only when the user confirms with OK; dismissing the dialog starts
            // nothing.
            AlertDialog.Builder(this.requireContext())
                .setTitle(R.string.read_program_select_file_alert_title)
                .setMessage(R.string.read_program_select_file_alert_message)
                .setPositiveButton(R.string.alert_ok) { _, _ ->
                    openDocumentForFolder()
                }
                .show()
        }

        binding.writeProgram.setOnClickListener {
            AlertDialog.Builder(this.requireContext())
                .setTitle(R.string.write_program_select_file_alert_title)
                .setMessage(R.string.write_program_select_file_alert_message)
                .setPositiveButton(R.string.alert_ok) { _, _ ->
                    openDocument()
                }
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Failing at attach time means listener is set for the whole attached lifetime.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun openDocument() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            // Narrows the picker to generic binary files, and EXTRA_LOCAL_ONLY asks for files
            // already stored on the device.
            type = "application/octet-stream" // Type MIME pour les fichiers binaires autres
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }

        startActivityForResult(intent, REQUEST_WRITE_CPCS)
    }

    private fun openDocumentForFolder() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            // The tree picker returns a URI for the chosen folder as a whole, not a single file.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        }

        startActivityForResult(intent, REQUEST_READ_CPCS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_WRITE_CPCS && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                Timber.d(uri.toString())
                listener?.goToWriteSummary(args.device, uri)
            } else {
                Toast.makeText(requireContext(), getString(R.string.error_get_file), Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_READ_CPCS && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                Timber.d(uri.toString())
                listener?.goToReadSummary(args.device, uri)
            } else {
                Toast.makeText(requireContext(), getString(R.string.error_get_file), Toast.LENGTH_SHORT).show()
            }

        } else {
            // Reached for other request codes and for cancelled picks of either request, which
            // therefore show no toast.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
