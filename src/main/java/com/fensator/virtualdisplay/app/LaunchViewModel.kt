/*
 * Turns stored preferences into one-shot events for the splash screen. At construction it loads
 * the last connected device synchronously. It also starts the licence and location use cases,
 * which write into private LiveData that is mapped into the public flags. The two action methods
 * persist the user's acceptance, and only accepting location triggers navigation.
 */
package com.fensator.virtualdisplay.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.model.Device
import com.fensator.virtualdisplay.domain.prefs.AgreementAcceptedActionUseCase
import com.fensator.virtualdisplay.domain.prefs.AgreementAcceptedUseCase
import com.fensator.virtualdisplay.domain.prefs.GetLastConnectedDeviceUseCase
import com.fensator.virtualdisplay.domain.prefs.LocationPermissionActionUseCase
import com.fensator.virtualdisplay.domain.prefs.LocationPermissionUseCase
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.map

class LaunchViewModel(
    agreementAcceptedUseCase: AgreementAcceptedUseCase,
    locationPermissionUseCase: LocationPermissionUseCase,
    private val actionAgreeUseCase: AgreementAcceptedActionUseCase,
    private val actionLocationUseCase: LocationPermissionActionUseCase,
    lastConnectedDeviceUseCase: GetLastConnectedDeviceUseCase
) : ViewModel() {

    private val agreementAcceptedResult = MutableLiveData<Result<Boolean>>()
    private val locationPermissionResult = MutableLiveData<Result<Boolean>>()
    private val _navigateToMainActivity = MutableLiveData<Event<Unit>>()

    val navigateToMainActivity: LiveData<Event<Unit>>
        get() = _navigateToMainActivity

    val lastConnectedDevice: Device?
    val shouldShowAgreement: LiveData<Event<Boolean>>
    val shouldShowLocation: LiveData<Event<Boolean>>

    init {
        val result = lastConnectedDeviceUseCase.executeNow(Unit)
        // Expects executeNow to return Result.Success, and the device it holds may be null.
        lastConnectedDevice = (result as Result.Success).data

        agreementAcceptedUseCase(Unit, agreementAcceptedResult)
        shouldShowAgreement = agreementAcceptedResult.map {
            // The flag is true only for a Success holding false: Success(false) gives true, while
            // Success(true) or a non-Success result gives false, so a failed lookup skips the
            // dialog.
            Event((it as? Result.Success)?.data == false)
        }

        locationPermissionUseCase(Unit, locationPermissionResult)
        shouldShowLocation = locationPermissionResult.map {
            Event((it as? Result.Success)?.data == false)
        }
    }

    fun getAcceptedLocation() {
        actionLocationUseCase(true)
        // postValue hands the event to the main thread, so this may be called from any thread.
        _navigateToMainActivity.postValue(Event(Unit))
    }

    fun getAcceptedClick() {
        actionAgreeUseCase(true)
    }
}
