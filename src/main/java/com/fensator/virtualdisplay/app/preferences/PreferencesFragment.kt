/*
 * Fragment form of the haptic-feedback preference screen, reusing the activity's layout binding
 * and the same PreferencesViewModel flow. The binding exists only between onCreateView and
 * onDestroyView. State from preferencesLiveData is observed with the view lifecycle and applied by
 * render, and switch changes go to changeHapticFeedback. shouldVibrate starts false, so rendering
 * or restoring the stored value does not vibrate. It becomes true once render has applied a
 * Success or the view state has come back from a saved bundle. The host must implement
 * OnFragmentInteractionListener, which is handed to setupMenu.
 */
package com.fensator.virtualdisplay.app.preferences

import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.databinding.ActivityPreferencesBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel

class PreferencesFragment : BaseFragment() {

    private val viewModel: PreferencesViewModel by viewModel()
    private var listener: OnFragmentInteractionListener? = null
    private var _binding: ActivityPreferencesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, while _binding is null.
     */
    private val binding get() = _binding!!
    // Only vibrate on toggles made after the stored preference has been rendered
    private var shouldVibrate = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = ActivityPreferencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onAttach runs before onViewCreated and throws without a listener, so listener is set by
        // this point.
        setupMenu(listener)
        setupToolbar(
            view,
            FensatorToolbarBuilder(getString(R.string.navigation_menu_preferences), leftAction = {
                drawer?.openDrawer()
            })
        )

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, before
        // _binding is cleared in onDestroyView.
        viewModel.preferencesLiveData.observe(viewLifecycleOwner, EventObserver{
            render(it)
        })

        // When render changes the switch this fires as well, with shouldVibrate still false, so
        // the stored value is written back and nothing vibrates.
        binding.preferenceHapticSwitch.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked && shouldVibrate) {
                vibrateIfAvailable()
            }
            viewModel.changeHapticFeedback(isChecked)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // After recreation the restored switch already shows the stored preference.
        if (savedInstanceState != null) {
            // Set only after the view state is restored, so restoring the switch itself triggers
            // no vibration.
            shouldVibrate = true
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
            // Attaching to a host without the listener interface fails at once rather than later
            // in setupMenu.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun vibrateIfAvailable() {
        val vibrator = getVibrator()
        vibrator?.let { vibNonNull ->
            if (vibNonNull.hasVibrator()) {
                createOneShotVibrationUsingVibrationEffect(vibNonNull)
            }
        }
    }

    private fun getVibrator() = (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)

    private fun createOneShotVibrationUsingVibrationEffect(vibrator: Vibrator) {
        val vibrationDuration = 100L
        val vibrationAmplitude = VibrationEffect.DEFAULT_AMPLITUDE
        val vibrationEffect = VibrationEffect.createOneShot(vibrationDuration, vibrationAmplitude)
        vibrator.vibrate(vibrationEffect)
    }

    private fun render(preferencesState: PreferencesState) {
        if (preferencesState is PreferencesState.Success) {
            binding.preferenceHapticSwitch.isChecked = preferencesState.hapticEnabled
            shouldVibrate = true
        }
    }
}
