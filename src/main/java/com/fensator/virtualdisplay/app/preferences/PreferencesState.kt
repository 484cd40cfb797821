/*
 * Screen states: the stored haptic flag on success, or a FensatorError on failure.
 */
package com.fensator.virtualdisplay.app.preferences

import com.fensator.virtualdisplay.domain.model.FensatorError

sealed class PreferencesState {
    data class Success(val hapticEnabled: Boolean): PreferencesState()
    data class Error(val error: FensatorError): PreferencesState()
}
