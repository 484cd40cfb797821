/*
 * Contract for an identity read: readIdentity only sends the request, and the parsed result
 * arrives on the Flowable that observeIdentity returns.
 */
package com.fensator.virtualdisplay.domain.ble.identity

import com.fensator.virtualdisplay.domain.ble.BaseUseCase
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

interface ReadIdentityUseCaseInterface : BaseUseCase {
    fun readIdentity()
    fun observeIdentity(deviceType: DeviceType): Flowable<Result<IdentityTable>>
}
