/*
 * Decides whether an injected identity table belongs to a local device, passing its code8 value to
 * FensatorDeviceUtils.isLocal.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import org.koin.core.parameter.ParameterList

/**
 * filter on identity
 */
internal object IsLocalIdentityFilter : (ParameterList) -> Boolean {
    override fun invoke(parameterList: ParameterList): Boolean {
        // The identity table must be the first parameter passed in.
        val table = parameterList.component1<IdentityTable>()
        return FensatorDeviceUtils.isLocal(table.code8)
    }
}
