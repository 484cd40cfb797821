/*
 * Hosts the screens for one device: the Device from the launching Intent seeds a Koin view model
 * and the first DeviceFragment, and each navigation callback from the fragments swaps the single
 * container for another screen. Every screen opened this way gets one tag that serves as both
 * fragment tag and back-stack name, so goBack can pop to it by name and onBackPressed can find the
 * screens that may refuse to leave. A back press goes to the view model first when it reports a
 * partial lock.
 */
package com.fensator.virtualdisplay.app.device

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseBleActivity
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.app.about.AboutFragmentArgs
import com.fensator.virtualdisplay.app.datalog.ReadDatalogFragmentArgs
import com.fensator.virtualdisplay.app.devicepassword.UpdateDevicePasswordFragmentArgs
import com.fensator.virtualdisplay.app.diagnostic.DiagnosticFragmentArgs
import com.fensator.virtualdisplay.app.firmware.WriteFirmwareFragmentArgs
import com.fensator.virtualdisplay.app.help.HelpFragmentArgs
import com.fensator.virtualdisplay.app.preferences.PreferencesFragmentArgs
import com.fensator.virtualdisplay.app.program.ProgramFragmentArgs
import com.fensator.virtualdisplay.app.program.read.ReadProgramFragmentArgs
import com.fensator.virtualdisplay.app.program.write.WriteSummaryFragmentArgs
import com.fensator.virtualdisplay.app.runstop.RunStopFragmentArgs
import com.fensator.virtualdisplay.app.share.ShareFragmentArgs
import com.fensator.virtualdisplay.app.time.TimeFragmentArgs
import com.fensator.virtualdisplay.domain.model.Device
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DeviceActivity : BaseBleActivity(), OnFragmentInteractionListener {
    /**
     * Deserialized on first use, at the latest when the view model is first used; the launching
     * Intent must carry the device extra or DeviceActivityArgs throws.
     */
    private val args: DeviceActivityArgs by lazy { DeviceActivityArgs.deserializeFrom(intent) }
    /**
     * Koin supplies the view model lazily and passes the device from the Intent as its parameter.
     */
    private val viewModel by viewModel<DeviceViewModel> { parametersOf(args.device) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device)

        // Ties a Koin scope named DeviceActivity to this activity's lifecycle, so dependencies
        // declared in that scope live only as long as the activity.
        bindScope(getOrCreateScope("DeviceActivity"))

        // Keeps the display on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // On recreation the FragmentManager restores its own fragments, so the starting
        // DeviceFragment is added only on a fresh start; it is not put on the back stack, which
        // makes it the bottom screen that goToDevice returns to.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DeviceFragmentArgs(args.device).instance())
                .commit()
        }
    }

    override fun permissionAndBleReady() {
    }

    override fun openMenu() {
        // Does nothing when the base activity has no drawer.
        drawer?.openDrawer()
    }

    /**
     * Each goTo method replaces the container and uses its TAG both as fragment tag and back-stack
     * name, so goBack with that TAG can later pop this screen together with everything opened
     * after it.
     */
    override fun goToProgram(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ProgramFragmentArgs(device).instance(), TAG_PROGRAM)
            .addToBackStack(TAG_PROGRAM)
            .commit()
    }

    override fun goBack(name: String) {
        // The inclusive flag pops the named entry as well as every entry above it; for example
        // goBack(TAG_PROGRAM) after opening PROGRAM and then WRITE_SUMMARY removes both and shows
        // the screen below PROGRAM.
        supportFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun goToDevice() {
        // A null name with the inclusive flag empties the whole back stack, leaving only the
        // DeviceFragment added in onCreate.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun goToUploadProgram(device: Device, uri: Uri) {
    }

    override fun goToWriteSummary(device: Device, uri: Uri) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, WriteSummaryFragmentArgs(device, uri).instance(), TAG_WRITE_SUMMARY)
            .addToBackStack(TAG_WRITE_SUMMARY)
            .commit()
    }

    override fun goToReadSummary(device: Device, uri: Uri) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ReadProgramFragmentArgs(device, uri).instance(), TAG_READ_SUMMARY)
            .addToBackStack(TAG_READ_SUMMARY)
            .commit()
    }

    override fun dismiss() {
        // -1 is the value of Activity.RESULT_OK, the same result that onBackPressed sets.
        setResult(-1)
        finish()
    }

    override fun goToTime(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TimeFragmentArgs(device).instance(), TAG_TIME)
            .addToBackStack(TAG_TIME)
            .commit()
    }

    override fun goToPreferences() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, PreferencesFragmentArgs().instance(), TAG_PREFERENCES)
            .addToBackStack(TAG_PREFERENCES)
            .commit()
    }

    override fun goToHelp() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, HelpFragmentArgs().instance(), TAG_HELP)
            .addToBackStack(TAG_HELP)
            .commit()
    }

    override fun goToAbout() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, AboutFragmentArgs().instance(), TAG_ABOUT)
            .addToBackStack(TAG_ABOUT)
            .commit()
    }

    override fun goToShare(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ShareFragmentArgs(device).instance(), TAG_SHARE)
            .addToBackStack(TAG_SHARE)
            .commit()
    }

    override fun goToRunStop(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, RunStopFragmentArgs(device).instance(), TAG_RUN_STOP)
            .addToBackStack(TAG_RUN_STOP)
            .commit()
    }

    override fun goToDiagnostic(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, DiagnosticFragmentArgs(device).instance(), TAG_DIAGNOSTIC)
            .addToBackStack(TAG_DIAGNOSTIC)
            .commit()
    }

    override fun goToDatalog(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ReadDatalogFragmentArgs(device).instance(), TAG_DATALOG)
            .addToBackStack(TAG_DATALOG)
            .commit()
    }

    override fun goToFirmware(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, WriteFirmwareFragmentArgs(device).instance(), TAG_FIRMWARE)
            .addToBackStack(TAG_FIRMWARE)
            .commit()
    }

    override fun goToUpdateDevicePassword(device: Device) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                UpdateDevicePasswordFragmentArgs(device).instance(),
                TAG_DEVICE_PASSWORD
            )
            .addToBackStack(TAG_DEVICE_PASSWORD)
            .commit()
    }

    override fun setUpdateFirmware(bypassDisconnection: Boolean) {
        // Only stores the flag on the view model; nothing in this activity reads it back.
        viewModel.bypassDisconnection = bypassDisconnection
    }

    override fun onBackPressed() {
        // While the view model reports a partial lock, back disconnects instead of navigating, and
        // no fragment is consulted.
        if (viewModel.isPartialyLock) {
            viewModel.disconnect()
            return
        }

        // Fragments are checked in this fixed order, and only the first visible one found decides
        // whether back goes through.
        var fragment = (supportFragmentManager.findFragmentByTag(TAG_WRITE_SUMMARY) as? BaseFragment)?.takeIf { it.isVisible }
        if (fragment == null) fragment = (supportFragmentManager.findFragmentByTag(TAG_READ_SUMMARY) as? BaseFragment)?.takeIf { it.isVisible }
        if (fragment == null) fragment = (supportFragmentManager.findFragmentByTag(TAG_DATALOG) as? BaseFragment)?.takeIf { it.isVisible }
        if (fragment == null) fragment = (supportFragmentManager.findFragmentByTag(TAG_DEVICE_PASSWORD) as? BaseFragment)?.takeIf { it.isVisible }
        if (fragment == null) fragment = (supportFragmentManager.findFragmentByTag(TAG_FIRMWARE) as? BaseFragment)?.takeIf { it.isVisible }

        // Back proceeds only when none of these fragments is visible, or when the one found has
        // shouldGoBack true. Otherwise the press is consumed.
        if (fragment == null || fragment.isVisible && fragment.shouldGoBack) {
            // Example: with DATALOG visible and its shouldGoBack false, the press is ignored; with
            // it true, or with only TIME visible, the result is set and the default back runs,
            // popping the top screen or finishing the activity when the stack is empty.
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    /**
     * Each tag doubles as a back-stack name; only the password, write summary, read summary,
     * datalog and firmware tags are checked by onBackPressed.
     */
    companion object {
        const val TAG_DEVICE_PASSWORD = "SET/CHANGE_DEVICE_PASSWORD"
        const val TAG_WRITE_SUMMARY = "WRITE_SUMMARY"
        const val TAG_READ_SUMMARY = "READ_SUMMARY"
        const val TAG_TIME = "TIME"
        const val TAG_PREFERENCES = "PREFERENCES"
        const val TAG_HELP = "HELP"
        const val TAG_ABOUT = "ABOUT"
        const val TAG_PROGRAM = "PROGRAM"
        const val TAG_SHARE = "SHARE"
        const val TAG_RUN_STOP = "RUN_STOP"
        const val TAG_DIAGNOSTIC = "DIAGNOSTIC"
        const val TAG_DATALOG = "DATALOG"
        const val TAG_FIRMWARE = "FIRMWARE"
    }
}
