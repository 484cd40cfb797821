package com.fensator.virtualdisplay.app.about

import android.os.Bundle
import android.widget.TextView
import com.fensator.virtualdisplay.BuildConfig
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseActivity
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder

/**
 * Standalone about screen: the app's version, the copyright and the web address. AboutFragment
 * shows the same on the device screens.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupMenu(this@AboutActivity)
        setupToolbar(
            FensatorToolbarBuilder(
                getString(R.string.navigation_menu_about),
                leftAction = {
                    drawer?.openDrawer()
                }
            )
        )
        findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, BuildConfig.VERSION_NAME)
    }
}
