/*
 * Shows the about screen inside a host activity, inflating the same layout as AboutActivity, then
 * setting up the menu, a toolbar whose left action opens the drawer, and the version line. The
 * host must implement OnFragmentInteractionListener: onAttach stores it, setupMenu receives it in
 * onViewCreated, and onDetach clears it.
 */
package com.fensator.virtualdisplay.app.about

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fensator.virtualdisplay.BuildConfig
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.BaseFragment
import com.fensator.virtualdisplay.app.OnFragmentInteractionListener
import com.fensator.virtualdisplay.widget.FensatorToolbarBuilder

/**
 * Fragment version of AboutActivity that reuses the activity's layout.
 */
class AboutFragment : BaseFragment() {

    private var listener: OnFragmentInteractionListener? = null

    /**
     * attachToParent is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu(listener)
        setupToolbar(
            view, FensatorToolbarBuilder(
                getString(R.string.navigation_menu_about),
                leftAction = {
                    drawer?.openDrawer()
                }
            )
        )
        view.findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, BuildConfig.VERSION_NAME)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // A host without the interface fails here, at attach, rather than passing a null
            // listener to setupMenu.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
