/*
 * Returns the agreementAccepted preference unchanged, taking no input;
 * AgreementAcceptedActionUseCase is the matching writer.
 */
package com.fensator.virtualdisplay.domain.prefs

import com.fensator.virtualdisplay.data.prefs.PreferenceStorage
import com.fensator.virtualdisplay.domain.UseCase

class AgreementAcceptedUseCase(
    private val preferenceStorage: PreferenceStorage
) : UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        return preferenceStorage.agreementAccepted
    }

}
