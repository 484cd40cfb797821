/*
 * Contract for sending the lock remote password and observing whether the device confirmed it.
 */
package com.fensator.virtualdisplay.domain.ble.remotepassword

import com.fensator.virtualdisplay.utils.Result
import io.reactivex.Flowable

interface WriteLockRemotePasswordUsecase {
    fun sendLockRemotePassword(password: String)

    fun observeForSendLockRemotePassword(): Flowable<Result<Boolean>>
}
