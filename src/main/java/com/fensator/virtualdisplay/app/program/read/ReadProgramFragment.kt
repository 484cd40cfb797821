/*
 * Runs the screen that reads a program from the connected device into a folder the user picked
 * through the storage access framework, and shows its progress. The folder comes from the
 * navigation arguments or from the tree picker behind the change-folder button. setDirectoryName
 * turns it into docUri and shows its display name, and the continue button hands that folder to
 * ReadProgramViewModel.readProgram. After that the fragment only reacts to ProgramReadState
 * values, showing dialogs, toasts and the progress group, and each end or error state returns to
 * "PROGRAM" through the host's OnFragmentInteractionListener. A disconnect or connection error
 * reported by the shared DeviceViewModel closes the whole activity instead.
 */
package com.fensator.virtualdisplay.app.program.read

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.documentfile.provider.DocumentFile

import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentReadProgramBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType

import java.util.Timer
import java.util.TimerTask

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

class ReadProgramFragment : BaseFragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter below
     * throws outside that window.
     */
    private var _binding: FragmentReadProgramBinding? = null
    private lateinit var fileName: TextView
    /**
     * Document URI of the chosen tree's root, set by setDirectoryName and read when the read
     * starts.
     */
    private lateinit var docUri: Uri
    private lateinit var uri: Uri
    private val binding get() = _binding!!
    private lateinit var leftViewType: LeftViewType
    /**
     * Total unit count from StartReading, used as the divisor in setProgress.
     */
    private var progressTotal: Int = 0

    private var listener: OnFragmentInteractionListener? = null
    private val args: ReadProgramFragmentArgs by lazy {
        ReadProgramFragmentArgs.fromBundle(arguments)
    }
    /**
     * Scoped to the activity, so it is the same device instance the other screens of the flow use.
     */
    private val deviceViewModel: DeviceViewModel by sharedViewModel()
    /**
     * The device type is read from the shared model when this model is first created, so
     * deviceViewModel.device must already be set by then.
     */
    private val viewModel: ReadProgramViewModel by viewModel {
        parametersOf(deviceViewModel.device.deviceType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReadProgramBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftViewType = view.findViewById(R.id.left_view_type)
        fileName = view.findViewById(R.id.program_file_name)

        val title = getString(R.string.base_title, args.device.deviceName)
        setupToolbar(
            view, FensatorToolbarBuilder(
                title,
                true,
                leftAction = {
                    listener?.goBack("READ_SUMMARY")
                }
            )
        )

        with(leftViewType) { this.setDeviceType(args.device.deviceType) }

        uri = args.uri
        // Fills docUri before any click can reach the continue button, which needs the lateinit
        // value.
        setDirectoryName(args.uri)

        binding.continueReadProgram.setOnClickListener {
            // fromTreeUri returns null on API levels without tree support, and then the click does
            // nothing.
            DocumentFile.fromTreeUri(requireContext(), docUri)?.also { documentFile ->
                viewModel.readProgram(requireContext().contentResolver, documentFile)
            }
        }

        binding.changeFolder.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.read_program_select_file_alert_title)
                .setMessage(R.string.read_program_select_file_alert_message)
                .setPositiveButton(R.string.alert_ok) { _, _ ->
                    openDocument()
                }
                .show()
        }

        // EventObserver is used here, unlike the state observer below, so each device event is
        // handled at most once.
        deviceViewModel.deviceLiveData.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is DeviceState.SuccessDisconnected -> {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
                is DeviceState.ErrorConnected -> {
                    // A connection error still finishes with RESULT_OK. The toast is built from
                    // requireContext() after finish(), which still works because finish() does not
                    // detach the fragment at once.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else -> {}
            }
        })

        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ProgramReadState.AskForPassword -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.read_program_password_alert_title)
                        .setMessage(R.string.read_program_password_alert_message)
                        .setView(R.layout.alert_input)
                        .setCancelable(false)
                        .setPositiveButton(R.string.read_program_password_alert_continue_button) { dialog, _ ->
                            val input = (dialog as AlertDialog).findViewById<EditText>(R.id.password_input)!!
                            val inputString = input.text.toString()
                            // Echoes back the password and attempt count carried by the state,
                            // together with what the user typed, so the view model can compare
                            // them and count attempts.
                            viewModel.password(it.password, inputString, it.passwordAttempt)
                        }
                        .setNegativeButton(R.string.read_program_password_alert_cancel_button) { _, _ ->
                            listener?.goBack("PROGRAM")
                        }
                        .show()
                }
                ProgramReadState.CheckCompatibility -> {
                    // Rebuilds the toolbar without its back action and clears shouldGoBack once
                    // the device check starts.
                    setupToolbar(view, FensatorToolbarBuilder(title, withLeftMenu = false))
                    shouldGoBack = false
                    with(binding) {
                        groupIdle.visibility = View.GONE
                        groupProgress.visibility = View.VISIBLE
                        // The bar stays hidden until StartReading, when a total is known.
                        progressBar.visibility = View.GONE
                        titleProgress.setText(R.string.read_program_check_controller)
                    }
                }
                ProgramReadState.ErrorReadingProgram -> {
                    listener?.goBack("PROGRAM")
                    Toast.makeText(
                        requireContext(),
                        R.string.read_program_invalid_program,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                ProgramReadState.ErrorWritingProgramToFile -> {
                    listener?.goBack("PROGRAM")
                    Toast.makeText(
                        requireContext(),
                        R.string.read_program_writing_program_to_file,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                ProgramReadState.FinishReadingProgram -> {
                    // Fills the bar whatever the last computed value was, then returns after a
                    // delay so the user sees the finished state.
                    binding.progressBar.progress = binding.progressBar.max
                    binding.titleProgress.setText(R.string.read_program_read_complete)
                    waitAndPopToScreen()
                }
                ProgramReadState.NoProgramOnController -> {
                    listener?.goBack("PROGRAM")
                    Toast.makeText(
                        requireContext(),
                        R.string.read_program_no_program_on_controller,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is ProgramReadState.StartReading -> {
                    progressTotal = it.total
                    binding.progressBar.visibility = View.VISIBLE
                    // The bar uses 1000 steps rather than progressTotal, so setProgress scales
                    // into tenths of a percent.
                    binding.progressBar.max = 1000
                    Timber.d(it.total.toString())
                    binding.titleProgress.setText(R.string.read_program_summary_title)
                }
                is ProgramReadState.UpdateProgress -> {
                    Timber.d(it.progression.toString())
                    val value = setProgress(it.progression)
                    Timber.d("progress bar: ${binding.progressBar.progress}")
                    // Turns tenths of a percent into whole percent: a bar value of 250 shows 25.
                    val write = value / 10
                    Timber.d("value write : $write")
                    binding.titleProgress.text =
                        getString(R.string.read_program_progression, write)
                }
                is ProgramReadState.PasswordAttemptBlocked -> {
                    val build = AlertDialog.Builder(requireContext())
                        .setTitle(R.string.read_program_controller_locked_alert_title)
                    // A positive time goes into the formatted message; zero or less shows the text
                    // for under a minute.
                    val string = if (it.time > 0) {
                        getString(R.string.read_program_controller_locked_alert_message, it.time)
                    } else {
                        getString(R.string.read_program_controller_locked_alert_message_less_minute)
                    }
                    build.setMessage(string)
                        .setCancelable(false)
                        .setPositiveButton(R.string.read_program_controller_locked_alert_dismiss) { _, _ ->
                            listener?.goBack("PROGRAM")
                        }
                        .show()
                }
                is ProgramReadState.WritingProgramToFile -> {
                    setProgress(it.progression)
                    binding.titleProgress.setText(R.string.read_program_writing_program)
                }
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setProgress(progression: Int): Int {
        // Multiplies before dividing so integer division keeps precision: 37 of 148 gives 37 *
        // 1000 / 148 = 250. StartReading must come first, because progressTotal starts at 0 and
        // dividing by it would throw.
        val value = progression * binding.progressBar.max / progressTotal
        binding.progressBar.setProgress(value, true)
        return value
    }

    private fun waitAndPopToScreen() {
        val second = 1000L
        // The task runs on the Timer's own thread 2000 ms later and hands the navigation to the
        // main thread. listener is read there, so if the fragment detaches first, nothing happens.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside the only task lets the Timer's non-daemon thread end after
                // this single run.
                timer.cancel()
                activity?.runOnUiThread { listener?.goBack("PROGRAM") }
            }
        }, 2 * second)
    }

    private fun setDirectoryName(uri: Uri) {
        // Turns the tree URI from the picker into the URI of the tree's root document, which can
        // be queried for metadata.
        val documentUri = DocumentsContract.buildDocumentUriUsingTree(
            uri,
            DocumentsContract.getTreeDocumentId(uri)
        )
        docUri = documentUri
        // With no context or a null cursor, the name label stays as it was, though docUri is
        // already updated.
        context?.contentResolver?.query(
            documentUri,
            arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME),
            null,
            null,
            null
        )?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            // Assumes one row; getString on an empty cursor would fail.
            cursor.moveToFirst()
            fileName.text = cursor.getString(nameIndex)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, otherwise attaching throws.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the delayed navigation and the dialog callbacks do nothing once the fragment
        // is detached.
        listener = null
    }

    companion object {
        private const val REQUEST_SELECT_FOLDER = 1
    }

    private fun openDocument() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            // Asks for one folder; ACTION_OPEN_DOCUMENT_TREE returns a single tree URI in the
            // result data.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        }
        startActivityForResult(intent, REQUEST_SELECT_FOLDER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SELECT_FOLDER) {
            // A cancelled picker is ignored and keeps the current folder; only an OK result with
            // no URI shows the error toast.
            if (resultCode == Activity.RESULT_OK) {
                data?.data?.also { uri ->
                    this.uri = uri
                    // Also replaces docUri, so the next continue click reads into the new folder.
                    setDirectoryName(uri)
                } ?: Toast.makeText(
                    requireContext(),
                    R.string.error_get_file, Toast.LENGTH_SHORT
                ).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
