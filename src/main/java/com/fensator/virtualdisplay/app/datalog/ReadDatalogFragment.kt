/*
 * Lets the user pick a storage folder with the system folder picker and then asks the screen's
 * view model to read a datalog from the connected device into that folder. The continue button
 * works in two ways. With no folder chosen it opens the picker. Otherwise it passes a DocumentFile
 * built from docUri, plus the device name and type, to readDatalog. onActivityResult stores the
 * picked folder, shows its display name and refreshes the idle layout. The view model's state
 * stream then drives the progress text, a progress bar scaled to 1000 and modal dialogs that end
 * with listener.goBack, while the shared device view model closes the host activity when the
 * connection drops or fails.
 */
package com.fensator.virtualdisplay.app.datalog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.documentfile.provider.DocumentFile

import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentReadDatalogBinding
import com.fensator.virtualdisplay.domain.ble.datalog.ReadDatalogState
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Needs a host activity that implements OnFragmentInteractionListener and arguments that
 * ReadDatalogFragmentArgs can parse.
 */
class ReadDatalogFragment : BaseFragment() {

    /**
     * Backing field for the view binding, non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentReadDatalogBinding? = null
    /**
     * Throws if read outside that window, so view code must run only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Parsed on first access. A fragment created without an arguments bundle fails here at that
     * point.
     */
    private val args: ReadDatalogFragmentArgs by lazy { ReadDatalogFragmentArgs.fromBundle(arguments!!) }

    /**
     * Scoped to the activity, so the connection state is the one other screens share. The datalog
     * view model below belongs to this fragment alone.
     */
    private val deviceViewModel by sharedViewModel<DeviceViewModel>()
    private val viewModel by viewModel<ReadDatalogViewModel>()

    private lateinit var leftViewType: LeftViewType

    private var listener: OnFragmentInteractionListener? = null
    /**
     * Folder tree uri from the picker. Only progressTotal goes into the saved state, so after
     * recreation this is null again and the button opens the picker anew.
     */
    private var uri: Uri? = null
    /**
     * Document uri of the picked tree's root. setDirectoryName assigns it right after uri is set,
     * so a non-null uri means this is initialized.
     */
    private lateinit var docUri: Uri
    private lateinit var fileName: TextView
    /**
     * Total units announced by StartReading. It is the divisor that scales progress onto the bar.
     */
    private var progressTotal: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReadDatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the current value when there is no saved state.
        progressTotal = savedInstanceState?.getInt(KEY_PROGRESS_TOTAL) ?: progressTotal

        leftViewType = view.findViewById(R.id.left_view_type)
        fileName = view.findViewById(R.id.program_file_name)

        val title = getString(R.string.base_title, args.device.deviceName)
        setupToolbar(
            view,
            FensatorToolbarBuilder(
                title,
                true,
                leftAction = {
                    listener?.goBack("DATALOG")
                })
        )

        leftViewType.setDeviceType(args.device.deviceType)
        setupUi()

        binding.continueReadDatalog.setOnClickListener {
            when {
                // fromTreeUri can give null, and then the click does nothing.
                uri != null -> DocumentFile.fromTreeUri(requireContext(), docUri)?.let { file ->
                    viewModel.readDatalog(
                        file,
                        args.device.deviceName,
                        args.device.deviceType
                    )
                }
                else -> openDocument()
            }
        }

        // Asks for confirmation before reopening the picker to replace the chosen folder.
        binding.changeFolder.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.read_datalog_select_file_alert_title)
                .setMessage(R.string.read_datalog_select_file_alert_message)
                .setPositiveButton(R.string.alert_ok) { _, _ ->
                    openDocument()
                }
                .show()
        }

        deviceViewModel.deviceLiveData.observe(viewLifecycleOwner, EventObserver {
            if (it is DeviceState.SuccessDisconnected) {
                // Both events end the host activity with RESULT_OK. The error case also shows a
                // short connection-error toast.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }

            if (it is DeviceState.ErrorConnected) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                Toast.makeText(
                    requireContext(),
                    getString(R.string.error_connection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // Maps each reading step to the UI. Error, running, no-datalog and finish states open
        // non-cancelable dialogs, so the user must answer them to leave or go on.
        viewModel.state.observe(viewLifecycleOwner) {
            when {
                it == ReadDatalogState.ErrorReadingDatalog -> {
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.read_datalog_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ ->
                            listener?.goBack("DATALOG")
                        }
                        .show()
                }
                it == ReadDatalogState.ErrorWritingDatalogToFile -> {
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.read_datalog_writing_datalog_to_file)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ ->
                            listener?.goBack("DATALOG")
                        }
                        .show()
                }
                // The controller check has begun. The toolbar is rebuilt with both flags off, back
                // navigation is turned off, and the folder and idle widgets give way to the
                // progress group. The bar stays hidden until StartReading.
                it == ReadDatalogState.CheckCompatibility -> {
                    setupToolbar(
                        view, FensatorToolbarBuilder(
                            title, false, false
                        )
                    )
                    shouldGoBack = false
                    displayGroupNoUri(false)
                    displayGroupIdle(false)
                    binding.groupProgress.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.titleProgress.setText(R.string.read_datalog_check_controller)
                }
                it is ReadDatalogState.ProgramIsRunningOnController -> {
                    // Yes asks the view model to stop the running program. No leaves the screen.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.read_datalog_alert_running_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_yes) { _, _ ->
                            viewModel.stopProgram()
                        }
                        .setNegativeButton(R.string.alert_no) { _, _ ->
                            listener?.goBack("DATALOG")
                        }
                        .show()
                }
                it == ReadDatalogState.StoppingController -> {
                    binding.titleProgress.setText(R.string.read_datalog_stopping_controller)
                }
                it == ReadDatalogState.ReadingControllerState -> {
                    binding.titleProgress.setText(R.string.read_datalog_check_state)
                }
                it == ReadDatalogState.NoDatalogAvailable -> {
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.read_datalog_no_datalog_on_controller)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ ->
                            listener?.goBack("DATALOG")
                        }
                        .show()
                }
                // The bar max is fixed at 1000 whatever the total, so one bar step is a tenth of a
                // percent.
                it is ReadDatalogState.StartReading -> {
                    // Display progress bar
                    progressTotal = it.total
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.max = 1000
                    Timber.d(it.total.toString())
                    binding.titleProgress.setText(R.string.read_datalog_summary_title)
                }
                // With total 200 and progression 50, setProgress gives 50*1000/200 = 250 on the
                // bar, and writeValue = 250/10 = 25 goes into the percentage text.
                it is ReadDatalogState.UpdateProgress -> {
                    Timber.d(it.progression.toString())
                    val value = setProgress(it.progression)
                    Timber.d("progress bar: " + binding.progressBar.progress)
                    val writeValue = value / 10
                    Timber.d("value write : $writeValue")
                    binding.titleProgress.text =
                        getString(R.string.read_datalog_progression, writeValue)

                }
                // Writing to the file reuses the same scaling as reading, so the bar keeps moving
                // across both phases.
                it is ReadDatalogState.WritingDatalogToFile -> {
                    // Display progress
                    setProgress(it.progression)
                    binding.titleProgress.setText(R.string.read_datalog_writing_datalog)
                }
                it is ReadDatalogState.DeletingDatalogController -> {
                    binding.titleProgress.setText(R.string.read_datalog_deleting_datalog)
                }
                // Fills the bar, then names the folder shown in fileName in the completion dialog.
                it == ReadDatalogState.FinishReadingDatalog -> {
                    // Button to go back in the menu
                    binding.progressBar.progress = binding.progressBar.max
                    binding.titleProgress.setText(R.string.read_datalog_write_complete)
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.read_datalog_read_complete)
                        .setMessage(
                            getString(
                                R.string.read_datalog_read_complete_message,
                                fileName.text
                            )
                        )
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ ->
                            listener?.goBack("DATALOG")
                        }
                        .show()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the divisor so scaling still works if the fragment is recreated in the middle of a
        // read.
        outState.putInt(KEY_PROGRESS_TOTAL, progressTotal)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the old view hierarchy can be freed. The state observers are tied
        // to viewLifecycleOwner and stop at the same time.
        _binding = null
    }

    /**
     * Shows or hides the pre-reading widgets. blockPathName and changeFolder are also set by
     * displayGroupNoUri, so for those two whichever call runs last decides.
     */
    private fun displayGroupIdle(display: Boolean) {
        binding.blockPathName.visibility = if (display) View.VISIBLE else View.GONE
        binding.divider.visibility = if (display) View.VISIBLE else View.GONE
        binding.changeFolder.visibility = if (display) View.VISIBLE else View.GONE
        binding.leftViewType.visibility = if (display) View.VISIBLE else View.GONE
        binding.subtitle.visibility = if (display) View.VISIBLE else View.GONE
        binding.title.visibility = if (display) View.VISIBLE else View.GONE
        binding.continueReadDatalog.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the block that names the chosen folder and offers to change it.
     */
    private fun displayGroupNoUri(display: Boolean) {
        binding.blockPathName.visibility = if (display) View.VISIBLE else View.GONE
        binding.changeFolder.visibility = if (display) View.VISIBLE else View.GONE
        binding.cardviewContent.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * Switches the idle layout between asking for a folder and offering to continue with the one
     * already chosen. It runs at view creation and again after each successful pick.
     */
    private fun setupUi() {

        // No folder yet, so the path block is hidden and the button label asks the user to choose
        // a folder.
        if (uri == null) {
            displayGroupNoUri(false)
            binding.subtitle.setText(R.string.read_datalog_subtitle)
            binding.continueReadDatalog.setText(R.string.read_datalog_select_folder_button)
        } else {
            displayGroupNoUri(true)
            binding.subtitle.setText(R.string.read_datalog_subtitle_with_file)
            binding.continueReadDatalog.setText(R.string.read_datalog_continue_button)
        }
    }

    /**
     * Multiplies before dividing so integer division keeps precision. It expects progressTotal to
     * be set by StartReading before any progress state comes in. It returns the scaled value,
     * which is between 0 and 1000 when progression is within the total.
     */
    private fun setProgress(progression: Int): Int {
        val value = progression * binding.progressBar.max / progressTotal
        // The second argument animates the change.
        binding.progressBar.setProgress(value, true)
        return value
    }

    /**
     * Builds the document uri of the tree root and stores it in docUri for the continue button. It
     * then queries that document's display name to show to the user.
     */
    private fun setDirectoryName(uri: Uri) {
        val treeDocumentId = DocumentsContract.getTreeDocumentId(uri)
        docUri = DocumentsContract.buildDocumentUriUsingTree(uri, treeDocumentId)
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)

        val cursor = context?.contentResolver?.query(
            docUri, projection,
            null, null, null
        )

        // If the resolver gives no cursor, the name field keeps its previous text.
        if (cursor != null) {
            // use closes the cursor even if reading it throws.
            cursor.use {
                val nameIndex: Int = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                it.moveToFirst()
                fileName.text = it.getString(nameIndex)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host cannot take back-navigation requests.
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
        // The listener is held only while attached. Dialog callbacks use a safe call, so they do
        // nothing after detach.
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun openDocument() {
        // Opens the system picker for a single folder. The result comes back in onActivityResult
        // under REQUEST_SELECT_FOLDER.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        }
        startActivityForResult(intent, REQUEST_SELECT_FOLDER)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for this request is handled. A cancelled picker leaves the
        // current folder and UI as they were.
        if (requestCode == REQUEST_SELECT_FOLDER && resultCode == Activity.RESULT_OK) {
            val resUri = data?.data
            // An OK result with no uri keeps the previous folder and shows a short error toast
            // instead.
            if (resUri != null) {
                uri = resUri
                setDirectoryName(resUri)
                setupUi()
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.error_get_file,
                    Toast.LENGTH_SHORT
                ).show()
            }

        }

        // Runs for every result so other request codes still reach the base handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Request code that ties the picker result back to this fragment.
         */
        private const val REQUEST_SELECT_FOLDER = 1
        /**
         * Bundle key for progressTotal.
         */
        private const val KEY_PROGRESS_TOTAL = "progress_total"
    }

}
