/*
 * Declares callbacks for moving between screens and menus. Eleven of them take the Device that the
 * destination works on, and three of those also take a Uri. setUpdateFirmware takes only a flag,
 * bypassDisconnection.
 */
package com.fensator.virtualdisplay.app

import android.net.Uri
import com.fensator.virtualdisplay.domain.model.Device

interface OnFragmentInteractionListener {
    fun goBack(name: String)
    fun goToDevice()
    fun goToHelp()
    fun goToAbout()
    fun goToPreferences()
    fun goToRunStop(device: Device)
    fun goToTime(device: Device)
    fun goToProgram(device: Device)
    fun goToFirmware(device: Device)
    fun goToDiagnostic(device: Device)
    fun goToDatalog(device: Device)
    fun goToUpdateDevicePassword(device: Device)
    fun setUpdateFirmware(bypassDisconnection: Boolean)
    fun goToUploadProgram(device: Device, uri: Uri)
    fun goToReadSummary(device: Device, uri: Uri)
    fun goToWriteSummary(device: Device, uri: Uri)
    fun goToShare(device: Device)
    fun dismiss()
    fun openMenu()
}
