/*
 * Returns the hapticFeedbackEnabled preference unchanged, taking no input;
 * HapticFeedbackEnabledActionUseCase is the matching writer.
 */
package com.fensator.virtualdisplay.domain.prefs

import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.UseCase

class HapticFeedbackEnabledUseCase(
    private val preferenceStorage: PreferenceStorage
) : UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        return preferenceStorage.hapticFeedbackEnabled
    }

}
