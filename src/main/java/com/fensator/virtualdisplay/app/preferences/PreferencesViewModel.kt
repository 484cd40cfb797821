/*
 * Loads the haptic-feedback flag once at construction and exposes it as PreferencesState events,
 * while writes go straight to the action use case. hapticUseCase is handed
 * hapticFeedbackEnabledResult. preferencesLiveData is derived from that LiveData, so each result
 * placed there is mapped into one Event.
 */
package com.fensator.virtualdisplay.app.preferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledActionUseCase
import com.fensator.virtualdisplay.domain.prefs.HapticFeedbackEnabledUseCase
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.map
import com.fensator.virtualdisplay.utils.succeeded

class PreferencesViewModel(
    private val hapticActionUseCase: HapticFeedbackEnabledActionUseCase,
    hapticUseCase: HapticFeedbackEnabledUseCase
): ViewModel() {

    private val hapticFeedbackEnabledResult = MutableLiveData<Result<Boolean>>()

    init {
        // Started from init, so the flag is requested once per view model instance, not once per
        // observer.
        hapticUseCase(Unit, hapticFeedbackEnabledResult)
    }

    val preferencesLiveData: LiveData<Event<PreferencesState>> = hapticFeedbackEnabledResult.map {

        if(it.succeeded) {
            Event(PreferencesState.Success((it as Result.Success).data))
        } else {
            // Any result that has not succeeded is shown as haptics off; PreferencesState.Error is
            // not produced here.
            Event(PreferencesState.Success(false))
        }
    }

    fun changeHapticFeedback(value: Boolean) {
        hapticActionUseCase(value)
    }
}
