/*
 * Inflates the scan layout and answers BaseBleActivity's permissionAndBleReady callback with a
 * short toast.
 */
package com.fensator.virtualdisplay

import android.os.Bundle
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensator.virtualdisplay.app.BaseBleActivity
import com.fensator.virtualdisplay.app.scan.ScanViewModel
import org.koin.androidx.viewmodel.ext.android.viewModelByClass

class MainActivity : BaseBleActivity() {
    /**
     * Koin resolves this lazily on first access. It is scoped to this activity's ViewModelStore,
     * so the same instance survives configuration changes.
     */
    private val scanViewModel: ScanViewModel by viewModelByClass(ScanViewModel::class)

    private var swipeToRefresh: SwipeRefreshLayout? = null
    private var progressGroup: Group? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
    }

    override fun permissionAndBleReady() {
        Toast.makeText(this, "permissionAndBleReady", Toast.LENGTH_SHORT).show()
    }
}
