/*
 * Writes the given Boolean into the agreementAccepted preference; AgreementAcceptedUseCase reads
 * that same value back.
 */
package com.fensator.virtualdisplay.domain.prefs

import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.UseCase

class AgreementAcceptedActionUseCase(
    private val preferenceStorage: PreferenceStorage
) : UseCase<Boolean, Unit>() {

    override fun execute(parameters: Boolean) {
        preferenceStorage.agreementAccepted = parameters
    }

}
