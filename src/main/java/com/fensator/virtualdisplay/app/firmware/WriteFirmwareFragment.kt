/*
 * Runs the firmware update screen for one connected device, driven by the states the view model
 * emits. After the view is created, a 250 ms delayed call asks the view model for the firmware
 * file. The versions it lists fill a version picker and then a language picker, and the view model
 * confirms the choice before the main button starts the update. The update passes through a
 * controller-state check, a compatibility check that may ask the user to confirm, and a progress
 * bar scaled to 1000 steps; every error or finish dialog returns to the host through the listener.
 */
package com.fensator.virtualdisplay.app.firmware

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.device.DeviceState
import com.fensator.virtualdisplay.app.device.DeviceViewModel
import com.fensator.virtualdisplay.databinding.FragmentWriteFirmwareBinding
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.CompatibilityState
import com.fensator.virtualdisplay.domain.ble.firmware.SlimFirmwareDataDomainUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.WriteFirmwareState
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareFileDescriptor
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import com.fensator.virtualdisplay.widget.LeftViewType

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

class WriteFirmwareFragment : BaseFragment() {

    /**
     * Read lazily, because the fragment arguments only exist once the fragment is created; the
     * view model factory below depends on this value.
     */
    val args: WriteFirmwareFragmentArgs by lazy { WriteFirmwareFragmentArgs.fromBundle(arguments) }

    /**
     * The use case is looked up in Koin under a name equal to the device type's string form and
     * built with the device MAC address. So each device type gets its own firmware implementation,
     * and that use case instance is passed to the view model.
     */
    private val viewModel: WriteFirmwareViewModel by viewModel {
        val useCase =
            getKoin().get<CommonFirmwareDataUseCase>(
                name = args.device.deviceType.toString(),
                parameters = {
                    parametersOf(args.device.macAddress)
                }
            )
        parametersOf(useCase)
    }

    /**
     * Scoped to the host activity, so it shares connection state and the lock flag with the other
     * screens of the same activity.
     */
    private val deviceViewModel: DeviceViewModel by sharedViewModel()

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws.
     */
    private var _binding: FragmentWriteFirmwareBinding? = null
    private lateinit var leftViewType: LeftViewType
    private lateinit var fileName: TextView
    private val binding: FragmentWriteFirmwareBinding get() = _binding!!
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Total size reported by StartWritingFirmware. It is the denominator in setProgress, so it
     * must be set before any UpdateProgress is handled.
     */
    private var progressTotal: Int = 0
    private lateinit var handler: Handler
    /**
     * Assigned by SetupWithVersionAndLanguage. showVersionSelector reads it, so that state must
     * arrive before the picker opens.
     */
    private lateinit var versions: List<String>
    private lateinit var languages: Map<String, String>
    /**
     * Stays null until the view model confirms a version and language through SetupWithLanguage.
     * While it is null, the main button opens the picker instead of starting the update.
     */
    private var selectedVersionLanguage: Pair<String, FirmwareLanguage>? = null
    /**
     * Kept across dialog openings so the picker preselects the last version chosen.
     */
    private var indexVersion: Int = 0
    private var indexLanguage: Int = 0
    private var firmwareFileDescriptor: FirmwareFileDescriptor? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWriteFirmwareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftViewType = view.findViewById(R.id.left_view_type)
        fileName = view.findViewById(R.id.program_file_name)
        val title = getString(R.string.base_title, args.device.deviceName)
        setupToolbar(
            view,
            FensatorToolbarBuilder(
                title = title,
                withBackArrow = true,
                leftAction = {
                    if (deviceViewModel.isPartialyLock) {
                        deviceViewModel.disconnect()
                    } else {
                        listener?.goBack("FIRMWARE")
                    }
                }
            )
        )
        leftViewType.setDeviceType(args.device.deviceType)
        // Run before any state arrives, so the screen first shows the "select firmware" label with
        // the file group hidden.
        setupUi()
        binding.continueReadDatalog.setOnClickListener {
            if (selectedVersionLanguage != null) {
                // Only reached once a version and language are confirmed. The device type is read
                // from the shared view model.
                viewModel.updateFirmware(deviceViewModel.device.deviceType)
            } else {
                showVersionSelector()
            }
        }
        binding.changeFolder.setOnClickListener {
            showVersionSelector()
        }
        deviceViewModel.deviceLiveData.observe(
            viewLifecycleOwner,
            EventObserver { state ->
                when (state) {
                    is DeviceState.SuccessDisconnected -> {
                        // Both a clean disconnect and a connection error end the activity with
                        // RESULT_OK. On error, a toast is also shown.
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                    is DeviceState.ErrorConnected -> {
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                        Toast.makeText(requireContext(), getString(R.string.error_connection), Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
        )

        // The empty observer exists only to keep this LiveData active. A MediatorLiveData observes
        // its sources only while it has an active observer.
        if (viewModel.firmwareDataUseCase is SlimFirmwareDataDomainUseCase) {
            val slimFirmwareDataDomainUseCase =
                viewModel.firmwareDataUseCase as SlimFirmwareDataDomainUseCase
            slimFirmwareDataDomainUseCase.mediatorConnectionLiveData.observe(
                viewLifecycleOwner
            ) { }
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is WriteFirmwareState.SetupWithLanguage -> {
                    selectedVersionLanguage = state.selectedLanguage
                    // Shows the chosen firmware name, then setupUi switches the button to
                    // "continue" and shows the file group.
                    setLanguage(state.name)
                    setupUi()
                }
                is WriteFirmwareState.SetupWithVersionAndLanguage -> {
                    firmwareFileDescriptor = state.firmwareFileDescriptor
                    versions = state.firmwareFileDescriptor.versions.map { it.version }
                    // The main button is enabled only after the firmware file has been read and
                    // its versions are known.
                    binding.continueReadDatalog.isEnabled = true
                }
                WriteFirmwareState.ErrorReadingFirmwareFile -> {
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.update_firmware_reading_firmware_file)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("FIRMWARE") }
                        .show()
                }
                WriteFirmwareState.ErrorUpdateFirmware -> {
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.update_firmware_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("FIRMWARE") }
                        .show()
                }
                WriteFirmwareState.CheckCompatibility -> {
                    binding.titleProgress.setText(R.string.update_firmware_check_controller)
                }
                WriteFirmwareState.InvalidCompatibility -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.update_firmware_compatibility_issue_title)
                        .setMessage(R.string.update_firmware_compatibility_issue)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("FIRMWARE") }
                        .show()
                }
                is WriteFirmwareState.ShowCompatibilityState -> {
                    when (state.compatibilityState) {
                        // An upgrade goes ahead at once. Up-to-date and downgrade cases ask the
                        // user first, and "no" leaves the screen.
                        CompatibilityState.UPGRADE -> viewModel.proceedToChangeFirmware()
                        CompatibilityState.UP_TO_DATE -> {
                            AlertDialog.Builder(requireContext())
                                .setMessage(R.string.update_firmware_up_to_date_alert)
                                .setCancelable(false)
                                .setPositiveButton(R.string.alert_yes) { _, _ ->
                                    viewModel.proceedToChangeFirmware()
                                }
                                .setNegativeButton(R.string.alert_no) { _, _ ->
                                    listener?.goBack("FIRMWARE")
                                }
                                .show()
                        }
                        CompatibilityState.DOWNGRADE -> {
                            AlertDialog.Builder(requireContext())
                                .setMessage(R.string.update_firmware_downgrade_alert)
                                .setCancelable(false)
                                .setPositiveButton(R.string.alert_yes) { _, _ ->
                                    viewModel.proceedToChangeFirmware()
                                }
                                .setNegativeButton(R.string.alert_no) { _, _ -> listener?.goBack("FIRMWARE") }
                                .show()
                        }
                        else -> {}
                    }
                }
                is WriteFirmwareState.ProgramIsRunningOnController -> {
                    // The write cannot go on while a program runs. "Yes" asks the view model to
                    // stop it, and "no" returns to the host.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.update_firmware_program_is_running_alert_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_yes) { _, _ ->
                            viewModel.stopProgram(deviceViewModel.device.deviceType)
                        }
                        .setNegativeButton(R.string.alert_no) { _, _ -> listener?.goBack("FIRMWARE") }
                        .show()
                }
                WriteFirmwareState.StoppingController -> {
                    binding.titleProgress.setText(R.string.update_firmware_stopping_controller)
                }
                WriteFirmwareState.ReadingControllerState -> {
                    // The toolbar is rebuilt without a left menu and shouldGoBack is cleared, so
                    // the user cannot leave while the controller is being read or written. The
                    // idle groups are then swapped for the progress group.
                    setupToolbar(view, FensatorToolbarBuilder(title = title, withLeftMenu = false))
                    shouldGoBack = false
                    binding.groupNoUri.visibility = View.GONE
                    binding.groupIdle.visibility = View.GONE
                    binding.groupProgress.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.titleProgress.setText(R.string.update_firmware_check_if_running)
                }
                is WriteFirmwareState.StartWritingFirmware -> {
                    progressTotal = state.total
                    binding.progressBar.visibility = View.VISIBLE
                    // With a bar range of 1000, each step is a tenth of a percent, which
                    // UpdateProgress turns into a percentage.
                    binding.progressBar.max = 1000
                    Timber.d(state.total.toString())
                    // Init progress bar
                    binding.titleProgress.setText(R.string.update_firmware_summary_title)
                }
                is WriteFirmwareState.UpdateProgress -> {
                    Timber.d(state.progression.toString())
                    // Update progress bar
                    val progress = setProgress(state.progression)
                    Timber.d("progress bar: ${binding.progressBar.progress}")
                    // Turns the 0–1000 bar value into a whole percentage. For example, progression
                    // 1250 of total 5000 gives 1000*1250/5000 = 250, so 25 is shown.
                    val valueWrite = progress / 10
                    Timber.d("value write : $valueWrite")
                    binding.titleProgress.text = getString(R.string.update_firmware_upload, valueWrite)
                }
                WriteFirmwareState.FinishWritingFirmware -> {
                    // Forces the bar to full, because integer division in setProgress can leave
                    // the last reported value below max.
                    binding.progressBar.progress = binding.progressBar.max
                    binding.titleProgress.setText(R.string.update_firmware_done)
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.update_firmware_done)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.goBack("FIRMWARE") }
                        .show()
                }
                is WriteFirmwareState.BypassDisconnection -> {
                    // Passes the view model's bypass flag to the host activity.
                    listener?.setUpdateFirmware(state.bypass)
                }
                else -> {}
            }
        }
        handler = Handler(Looper.getMainLooper())
        // The file request is delayed 250 ms and posted on the main looper. onDestroyView removes
        // it, so it never fires after the view is gone.
        handler.postDelayed({ viewModel.getFileName(deviceViewModel.device.deviceType) }, 250)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending delayed request before the binding is cleared.
        handler.removeCallbacksAndMessages(null)
        _binding = null
    }

    /**
     * Sets the file group's visibility and the main button's label based on whether a version and
     * language are confirmed. It is called on view creation and again after SetupWithLanguage.
     */
    private fun setupUi() {
        if (selectedVersionLanguage == null) {
            binding.groupNoUri.visibility = View.GONE
            binding.continueReadDatalog.setText(R.string.update_firmware_select_firmware_button)
        } else {
            binding.groupNoUri.visibility = View.VISIBLE
            binding.continueReadDatalog.setText(R.string.update_firmware_continue_button)
        }
    }

    // Scales the progression to the progress bar range
    private fun setProgress(progression: Int): Int {
        // Multiplying before dividing keeps precision in integer math. Dividing first would round
        // most values to zero.
        val progress = binding.progressBar.max * progression / progressTotal
        // The second argument animates the change.
        binding.progressBar.setProgress(progress, true)
        return progress
    }

    private fun setLanguage(name: String) {
        fileName.text = getString(R.string.firmware_value, name)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener. Any other host fails fast when the
        // fragment attaches.
        listener = context as? OnFragmentInteractionListener
            ?: throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun showLanguageSelector(selectedVersion: String) {
        // Maps language display names to their values for the chosen version. selectedVersion
        // always comes from the versions list built from this same descriptor, so first finds a
        // match. A null descriptor gives an empty map.
        languages =
            firmwareFileDescriptor?.versions?.first { it.version == selectedVersion }?.language
                ?: emptyMap()
        // The keys are shown in reverse order, and indexLanguage indexes into this reversed array,
        // not the map.
        val languagesToArray = languages.keys.reversed().toTypedArray<CharSequence>()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.firmware_language_picker_title)
            .setSingleChoiceItems(languagesToArray, indexLanguage) { _, which -> indexLanguage = which }
            .setPositiveButton(R.string.alert_ok) { _, _ ->
                val selectedLanguage = languagesToArray[indexLanguage].toString()
                // The map value for the chosen name becomes the first constructor argument, with
                // an empty string when it is absent. The view model answers with
                // SetupWithLanguage.
                val firmwareLanguage =
                    FirmwareLanguage(languages[selectedLanguage] ?: "", selectedLanguage)
                viewModel.setVersionAndLanguage(selectedVersion, firmwareLanguage)
            }
            .setNegativeButton(R.string.alert_cancel, null)
            .show()
    }

    private fun showVersionSelector() {
        // Picking a version here always leads to the language picker. Cancel leaves the current
        // selection as it was.
        val versionsToArray = versions.toTypedArray<CharSequence>()

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.firmware_version_picker_title)
            .setSingleChoiceItems(versionsToArray, indexVersion) { _, which -> indexVersion = which }
            .setPositiveButton(R.string.alert_ok) { _, _ ->
                val selectedVersion = versions[indexVersion]
                // Reset because the previous index may exceed the new version's language count.
                indexLanguage = 0
                showLanguageSelector(selectedVersion)
            }
            .setNegativeButton(R.string.alert_cancel, null)
            .show()
    }
}
