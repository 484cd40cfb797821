/*
 * Shows one switch for haptic feedback, fills it from PreferencesViewModel and passes each switch
 * change back to it. State arrives through preferencesLiveData and is applied by render, which
 * also arms shouldVibrate. After that, turning the switch on plays a short vibration before the
 * new value goes to changeHapticFeedback.
 */
package com.fensator.virtualdisplay.app.preferences

import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseActivity
import com.fensator.virtualdisplay.databinding.ActivityPreferencesBinding
import com.fensator.virtualdisplay.utils.EventObserver
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.viewModel

class PreferencesActivity : BaseActivity() {

    private val viewModel: PreferencesViewModel by viewModel()
    private lateinit var binding: ActivityPreferencesBinding
    // Only vibrate on toggles made after the stored preference has been rendered
    private var shouldVibrate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupMenu(this)
        setupToolbar(FensatorToolbarBuilder(getString(R.string.navigation_menu_preferences), leftAction = {
            drawer?.openDrawer()
        }))

        // Ties the Koin scope named "PreferencesActivity" to this activity's lifecycle.
        bindScope(getOrCreateScope("PreferencesActivity"))
        viewModel.preferencesLiveData.observe(this, EventObserver{
            render(it)
        })

        // When render changes the switch, this listener fires too, with shouldVibrate still false,
        // so nothing vibrates but the rendered value is passed to changeHapticFeedback.
        binding.preferenceHapticSwitch.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked && shouldVibrate) {
                vibrateIfAvailable()
            }
            viewModel.changeHapticFeedback(isChecked)
        }
    }

    private fun vibrateIfAvailable() {
        val vibrator = getVibrator()
        // A missing service or a device without a vibrator makes this do nothing.
        vibrator?.let { vibNonNull ->
            if (vibNonNull.hasVibrator()) {
                createOneShotVibrationUsingVibrationEffect(vibNonNull)
            }
        }
    }

    /**
     * The as? cast yields null when the service is absent or is not a Vibrator.
     */
    private fun getVibrator() = (getSystemService(VIBRATOR_SERVICE) as? Vibrator)

    private fun createOneShotVibrationUsingVibrationEffect(vibrator: Vibrator) {
        val vibrationDuration = 100L
        val vibrationAmplitude = VibrationEffect.DEFAULT_AMPLITUDE
        // One 100 ms pulse at the device's default strength.
        val vibrationEffect = VibrationEffect.createOneShot(vibrationDuration, vibrationAmplitude)
        vibrator.vibrate(vibrationEffect)
    }

    private fun render(preferencesState: PreferencesState) {
        if (preferencesState is PreferencesState.Success) {
            binding.preferenceHapticSwitch.isChecked = preferencesState.hapticEnabled
            // Armed only after a Success has been applied; an Error state leaves both the switch
            // and the flag untouched.
            shouldVibrate = true
        }
    }
}
