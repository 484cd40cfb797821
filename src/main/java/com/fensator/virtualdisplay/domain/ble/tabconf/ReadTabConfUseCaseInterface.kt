/*
 * Contract for requesting a device-type-specific tab configuration read and observing the parsed
 * results as a stream. It extends BaseUseCase, and observeTabConf's identityTable defaults to
 * null, so callers may omit it.
 */
package com.fensator.virtualdisplay.domain.ble.tabconf

import com.fensator.virtualdisplay.domain.ble.BaseUseCase
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.IdentityTable
import com.fensator.virtualdisplay.domain.model.TabConf
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

interface ReadTabConfUseCaseInterface : BaseUseCase {
    fun readTabConf(deviceType: DeviceType)
    fun observeTabConf(deviceType: DeviceType, identityTable: IdentityTable? = null): Flowable<Result<TabConf>>
}
