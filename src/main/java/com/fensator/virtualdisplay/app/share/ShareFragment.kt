/*
 * Lets the user pick one local document and send it to another app through the system share sheet,
 * on a screen titled with the device name taken from the fragment arguments. The picked Uri is
 * kept in a field. setupUi switches the main button between "select file" and "share" based on
 * whether that field is set, and setFileName shows the document's display name. Picker and chooser
 * results come back through onActivityResult, told apart by the two request codes. Device state
 * from the activity-shared view model can close the hosting activity, and that activity must
 * implement OnFragmentInteractionListener for back and device navigation.
 */
package com.fensator.virtualdisplay.app.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentShareBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType

import timber.log.Timber

class ShareFragment : BaseFragment() {

    companion object {
        /**
         * Request codes that route picker and share-chooser results in onActivityResult.
         */
        private const val REQUEST_FILE_TO_SHARE = 1
        private const val REQUEST_SHARE = 2
    }

    /**
     * Lazy, so the arguments are read only on first use; fromBundle throws if no Device was
     * passed.
     */
    private val args by lazy { ShareFragmentArgs.fromBundle(arguments) }

    private var _binding: FragmentShareBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentShareBinding get() = _binding!!

    /**
     * sharedViewModel scopes the model to the hosting activity, so the state observed here is the
     * same instance other fragments of that activity use.
     */
    private val deviceViewModel: DeviceViewModel by sharedViewModel()

    private lateinit var leftViewType: LeftViewType
    private lateinit var fileName: TextView
    /**
     * Held by the fragment instance rather than the view, so a file picked before the view is
     * recreated is shown again by onViewCreated.
     */
    private var uri: Uri? = null
    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so nothing happens while
     * detached.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShareBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.leftViewType = view.findViewById(R.id.left_view_type)
        this.fileName = view.findViewById(R.id.program_file_name)

        this.leftViewType.setDeviceType(args.device.deviceType)
        val title = getString(R.string.base_title, args.device.deviceName)

        val toolbarBuilder = FensatorToolbarBuilder(
            title = title,
            withBackArrow = true,
            leftAction = {
                listener?.goBack("SHARE")
            }
        )
        setupToolbar(
            view = view,
            builder = toolbarBuilder
        )

        binding.changeFile.setOnClickListener {
            openDocument()
        }
        // The same button serves both steps: with no file yet it opens the picker, otherwise it
        // shares the picked file.
        binding.shareFile.setOnClickListener {
            uri?.let { uri ->
                share(uri)
            } ?: run {
                openDocument()
            }
        }

        // EventObserver wraps the handler so each state event is handled once; both a disconnect
        // and a connection error end the activity with RESULT_OK.
        deviceViewModel.deviceLiveData.observe(viewLifecycleOwner, EventObserver {
            when (it) {

                is DeviceState.SuccessDisconnected -> {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
                is DeviceState.ErrorConnected -> {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()

                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else -> {

                }
            }
        })

        setupUi()
        uri?.let { setFileName(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupUi() {
        // Before a file is picked, the group is hidden and the button shows the select label with
        // no icon.
        if (uri == null) {
            binding.groupNoUri.visibility = View.GONE
            binding.shareFile.icon = null
            binding.shareFile.setText(R.string.share_program_datalog_select_file_button)
        } else {
            binding.groupNoUri.visibility = View.VISIBLE
            binding.shareFile.setText(R.string.share_program_datalog_share_button)
            binding.shareFile.icon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_vd_share
            )
        }
    }

    private fun setFileName(uri: Uri) {
        // Queries the provider for this Uri and reads the display-name column of the first row; if
        // there is no context or the query returns no cursor, the label is left unchanged.
        context?.contentResolver?.query(uri, null, null, null, null)
            ?.use { cursor ->
                val nameIndex: Int = cursor.getColumnIndex(
                    OpenableColumns.DISPLAY_NAME
                )
                cursor.moveToFirst()

                val name = cursor.getString(nameIndex)
                fileName.text = name
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // A cancelled pick falls to the else branch; an OK result with no data Uri shows an
            // error toast instead.
            requestCode == REQUEST_FILE_TO_SHARE && resultCode == Activity.RESULT_OK -> {
                data?.data?.let { uri ->
                    this.uri = uri
                    setupUi()

                    Timber.d(uri.toString())
                    setFileName(uri)
                } ?: run {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_get_file),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // After the chooser closes, navigation returns to the device whatever the result code
            // is.
            requestCode == REQUEST_SHARE -> {
                listener?.goToDevice()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun share(uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        // The read grant lets the receiving app open the content Uri; assigning flags replaces any
        // earlier ones, and NEW_TASK is then added on top.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.type = "application/octet-stream"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.share_program_datalog_dialog_title)
            ),
            REQUEST_SHARE
        )
    }

    private fun openDocument() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        // Asks for a single openable, local-only document of any MIME type.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        startActivityForResult(
            intent,
            REQUEST_FILE_TO_SHARE
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host cannot receive navigation callbacks.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
