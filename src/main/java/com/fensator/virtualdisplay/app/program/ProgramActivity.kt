/*
 * Shows the selected device's name in the toolbar and a controller name and picture chosen by its
 * type, then lets the user pick one local file through the system document picker. The device is
 * read lazily from the launching intent through ProgramActivityArgs, so the first read happens in
 * onCreate. When the picker returns a file, its URI is logged and shown in a short toast.
 */
package com.fensator.virtualdisplay.app.program

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseBleActivity
import com.fensator.virtualdisplay.databinding.ActivityProgramBinding
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder
import timber.log.Timber

class ProgramActivity : BaseBleActivity() {

    companion object {
        /**
         * Ties the picker started in openDocument to its result in onActivityResult, so both
         * places must use this same value.
         */
        private const val REQUEST_WRITE_CPCS = 1
    }

    /**
     * Lazy so the intent is only read once the activity has one; a missing device extra makes the
     * first access throw.
     */
    private val args by lazy { ProgramActivityArgs.deserializeFrom(intent) }

    private lateinit var binding: ActivityProgramBinding

    private lateinit var deviceTypeName: TextView
    private lateinit var deviceTypeImage: ImageView
    private lateinit var deviceConnected: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProgramBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These views are looked up by id rather than through the binding, and must exist in the
        // inflated layout or later text and image calls fail.
        deviceTypeName = findViewById(R.id.device_type)
        deviceTypeImage = findViewById(R.id.device_type_screen)
        deviceConnected = findViewById(R.id.device_connected)

        val title: String = getString(R.string.base_title, args.device.deviceName)

        setupToolbar(FensatorToolbarBuilder(
            title = title,
            withBackArrow = true,
            leftAction = { finish() }
        ))

        // Only MEVO, EM4 and SLIM set a name and image; any other type leaves whatever the layout
        // shows by default.
        if (args.device.deviceType == DeviceType.MEVO) {
            setupForMevoView()
        } else if (args.device.deviceType == DeviceType.EM4) {
            setupForEm4View()
        } else if (args.device.deviceType == DeviceType.SLIM) {
            setupForSlimView()
        }

        binding.writeProgram.setOnClickListener {
            openDocument()
        }
    }

    private fun setupForSlimView() {
        deviceTypeName.text = getString(R.string.slim_device_name)
        deviceTypeImage.setImageResource(R.drawable.controler_slim)
    }

    private fun setupForMevoView(){
        deviceTypeName.text = getString(R.string.mevo_device_name)
        deviceTypeImage.setImageResource(R.drawable.controller_mevo)
    }

    private fun setupForEm4View(){
        deviceTypeName.text = getString(R.string.em4_device_name)
        deviceTypeImage.setImageResource(R.drawable.controller_em4)
    }

    private fun openDocument() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            // Any MIME type is accepted, and EXTRA_LOCAL_ONLY asks the picker for files already
            // stored on the device.
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }

        startActivityForResult(intent, REQUEST_WRITE_CPCS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Default text, kept only when an accepted result carries no URI.
        var message = "Une erreur est survenue lors de la récupération du fichier"
        // A cancelled pick or another request code shows no toast and only reaches super below.
        if (requestCode == REQUEST_WRITE_CPCS && resultCode == RESULT_OK) {
            data?.data?.let { uri ->
                Timber.d(uri.toString())
                message = uri.toString()
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun permissionAndBleReady() {

    }

}
