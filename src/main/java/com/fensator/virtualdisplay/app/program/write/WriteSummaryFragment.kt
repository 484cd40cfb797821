/*
 * Shows the program file chosen for a device, lets the user swap it through the system document
 * picker, and uploads it through the activity-shared DeviceViewModel. Tapping continue opens the
 * current uri as a stream and hands it to writeProgram. After that, the fragment follows
 * programState step by step: it swaps the idle views for a progress view, shows dialogs for
 * compatibility, running-program, password and lockout cases, and returns to the program screen
 * when the upload finishes. The uri, the open stream and the upload total are kept in fields
 * between callbacks.
 */
package com.fensator.virtualdisplay.app.program.write

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentWriteSummaryProgramBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType

import java.io.InputStream
import java.util.Timer
import java.util.TimerTask

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class WriteSummaryFragment : BaseFragment() {
    /**
     * Holds the view binding only from onCreateView until onDestroyView; reading binding outside
     * that window throws.
     */
    private var _binding: FragmentWriteSummaryProgramBinding? = null
    private val binding get() = _binding!!

    /**
     * Read lazily, so the fragment arguments are parsed on first use (in onViewCreated), not at
     * construction.
     */
    private val args: WriteSummaryFragmentArgs by lazy {
        WriteSummaryFragmentArgs.fromBundle(arguments)
    }

    /**
     * The view model comes from Koin's sharedViewModel, so this fragment uses the same
     * DeviceViewModel instance as its host activity's other screens.
     */
    private val viewModel by sharedViewModel<DeviceViewModel>()

    /**
     * Set in onAttach and cleared in onDetach, so callbacks that run after detach find it null and
     * do nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Starts as the uri passed in the arguments and is replaced whenever the document picker
     * returns a file.
     */
    private lateinit var uri: Uri
    /**
     * The stream most recently opened by the continue button; onDetach closes it.
     */
    private var inputStream: InputStream? = null
    /**
     * The total sent with StartUploading; UpdateProgress divides by it, so that state has to
     * arrive first.
     */
    private var progressTotal: Int = 0

    private lateinit var fileName: TextView
    private lateinit var leftViewType: LeftViewType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWriteSummaryProgramBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These two views are looked up by id rather than through the binding.
        leftViewType = view.findViewById(R.id.left_view_type)
        fileName = view.findViewById(R.id.program_file_name)
        val title = getString(R.string.base_title, args.device.deviceName)

        setupToolbar(view, FensatorToolbarBuilder(
            title = title,
            withBackArrow = true,
            leftAction = { listener?.goBack("WRITE_SUMMARY") }
        ))

        // Must be set before any click handler runs, because the continue button reads this field
        // instead of args.uri.
        uri = args.uri

        leftViewType.setDeviceType(args.device.deviceType)
        setFileName(args.uri)

        binding.continueProgram.setOnClickListener {
            // Opens a new stream on each tap, so it reads the uri that is current at tap time,
            // including one picked later.
            val restoredInputStream: InputStream? = {
                requireContext().contentResolver.openInputStream(uri)
            }()

            inputStream = restoredInputStream

            // Upload starts only when the resolver returned a stream.
            inputStream?.let {
                viewModel.writeProgram(it)
            }
        }

        binding.changeProgram.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.write_program_select_file_alert_title)
                .setMessage(R.string.write_program_select_file_alert_message)
                .setPositiveButton(R.string.alert_ok) { _, _ ->
                    openDocument()
                }
                .show()
        }

        // Either a clean disconnect or a connection error ends the whole activity with RESULT_OK;
        // only the error case also shows a toast.
        viewModel.deviceLiveData.observe(viewLifecycleOwner, EventObserver {
            if (it is DeviceState.SuccessDisconnected || it is DeviceState.ErrorConnected) {
                requireActivity().apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                if (it is DeviceState.ErrorConnected) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        viewModel.programState.observe(viewLifecycleOwner) {
            // Null states are skipped, for example after clearWritingProgram resets the state.
            if (it == null) return@observe
            when (it) {
                ProgramUploadState.ErrorReadingProgram -> {
                    listener?.goBack("PROGRAM")
                    Toast.makeText(
                        requireContext(),
                        R.string.write_program_invalid_program,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                ProgramUploadState.Timeout -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.error_connection,
                        Toast.LENGTH_SHORT
                    ).show()
                    listener?.dismiss()
                }
                ProgramUploadState.CheckCompatibility -> {
                    // Rebuilds the toolbar without the left menu and clears shouldGoBack, so the
                    // user cannot leave while the device is being worked on.
                    setupToolbar(view, FensatorToolbarBuilder(title = title, withLeftMenu = false))
                    shouldGoBack = false
                    binding.groupIdle.visibility = View.GONE
                    binding.groupProgress.visibility = View.VISIBLE
                    // The bar stays hidden during the checks and only appears once StartUploading
                    // reports a total.
                    binding.progressBar.visibility = View.GONE
                    binding.titleProgress.setText(R.string.write_program_check_compatibility)
                }
                ProgramUploadState.ReadingControllerState -> {
                    binding.titleProgress.setText(R.string.write_program_check_state)
                }
                ProgramUploadState.StoppingController -> {
                    binding.titleProgress.setText(R.string.write_program_stopping_controller)
                }
                ProgramUploadState.InvalidCompatibility -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.upload_program_compatibility_issue_title)
                        .setMessage(R.string.upload_program_compatibility_issue)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("PROGRAM") }
                        .show()
                }
                ProgramUploadState.ProgramIsRunningOnController -> {
                    // Confirming stops the running program through the view model; declining
                    // returns to the program screen without writing.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.write_program_alert_running_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_yes) { _, _ ->
                            viewModel.stopProgram()
                        }
                        .setNegativeButton(R.string.alert_no) { _, _ ->
                            listener?.goBack("PROGRAM")
                        }
                        .show()
                }
                ProgramUploadState.InvalidFwCompatibility -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.upload_program_compatibility_fw_issue_title)
                        .setMessage(R.string.upload_program_compatibility_fw_issue)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("PROGRAM") }
                        .show()
                }
                is ProgramUploadState.StartUploading -> {
                    progressTotal = it.total
                    binding.progressBar.visibility = View.VISIBLE
                    // Scaled to 1000 steps so progress has one decimal place of percent; the title
                    // divides by 10 to show whole percent.
                    binding.progressBar.max = 1000
                    Timber.d(it.total.toString())
                    binding.titleProgress.setText(R.string.write_program_summary_title)
                }
                is ProgramUploadState.UpdateProgress -> {
                    Timber.d(it.progression.toString())
                    // Integer math, for example progression 3 of total 8 gives 3 * 1000 / 8 = 375
                    // on the bar and 37 percent in the title.
                    val progress = (it.progression * binding.progressBar.max) / progressTotal
                    binding.progressBar.setProgress(progress, true)
                    binding.titleProgress.setText(getString(R.string.write_program_progression, progress / 10))
                }
                ProgramUploadState.FinishUpload -> {
                    // Fills the bar completely, whatever the last progress update showed.
                    binding.progressBar.progress = binding.progressBar.max
                    binding.titleProgress.setText(R.string.write_program_write_complete)
                    // Resets the upload state in the view model before the delayed navigation
                    // back.
                    viewModel.clearWritingProgram()
                    waitAndPopToScreen()
                }
                is ProgramUploadState.PasswordAttemptBlocked -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.upload_program_controller_locked_alert_title)
                        .setMessage(
                            if (it.time <= 0)
                                getString(R.string.upload_program_controller_locked_alert_message_less_minute)
                            else
                                getString(
                                    R.string.upload_program_controller_locked_alert_message,
                                    it.time
                                )
                        )
                        .setCancelable(false)
                        .setPositiveButton(R.string.upload_program_controller_locked_alert_dismiss) { _, _ ->
                            listener?.goBack("PROGRAM")
                        }
                        .show()
                }
                is ProgramUploadState.AskForPassword -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.write_program_password_alert_title)
                        .setMessage(R.string.write_program_password_alert_message)
                        .setView(R.layout.alert_input)
                        .setCancelable(false)
                        .setPositiveButton(R.string.write_program_password_alert_continue_button) { dialog, _ ->
                            val password = (dialog as AlertDialog).findViewById<EditText>(R.id.password_input)!!.text.toString()
                            // Sends the value from the state, the typed password and the attempt
                            // count back to the view model.
                            viewModel.password(it.password, password, it.passwordAttempt)
                        }
                        .setNegativeButton(R.string.write_program_password_alert_cancel_button) { _, _ ->
                            listener?.goBack("PROGRAM")
                        }
                        .show()
                }
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    /**
     * Waits 2000 ms after a finished upload so the completion text stays visible, then returns to
     * the program screen.
     */
    private fun waitAndPopToScreen() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside the task ends the Timer's background thread after this single
                // run.
                timer.cancel()
                // TimerTask runs off the main thread, so navigation is posted to the UI thread;
                // activity and listener may be null if the fragment was detached during the wait.
                activity?.runOnUiThread { listener?.goBack("PROGRAM") }
            }
        }, 2000)
    }

    private fun setFileName(uri: Uri) {
        // Asks the content resolver for the document's display name; use closes the cursor, and
        // nothing happens if the fragment has no context or the query returns null.
        context?.contentResolver?.query(uri, null, null, null, null)
            ?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // The result of moveToFirst is not checked, so the name is read from the first row
                // as if one exists.
                cursor.moveToFirst()
                fileName.text = cursor.getString(nameIndex)
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnFragmentInteractionListener, because all navigation goes
        // through it; any other host fails at attach time.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the shared upload state so another screen using this view model does not receive
        // a leftover state, then drops the listener and closes the open stream.
        viewModel.clearWritingProgram()
        listener = null
        inputStream?.close()
    }

    private fun openDocument() {
        // Builds a single-file picker limited to openable, local documents with the octet-stream
        // MIME type; the result comes back in onActivityResult under REQUEST_WRITE_CPCS.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.type = "application/octet-stream"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(intent, REQUEST_WRITE_CPCS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled picks are ignored here and passed on to super.
        if (requestCode == REQUEST_WRITE_CPCS && resultCode == Activity.RESULT_OK) {
            // A returned uri replaces the current one and updates the displayed name; an OK result
            // without a uri shows an error toast instead.
            data?.data?.also { restoredUri ->
                uri = restoredUri
                setFileName(restoredUri)
            } ?: run {
                Toast.makeText(requireContext(), R.string.error_get_file, Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Request code that ties the picker launched by openDocument to its result.
         */
        private const val REQUEST_WRITE_CPCS = 1
    }
}
