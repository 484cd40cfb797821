// Stand-in for Android's permission dialog (the system's permission controller), which Robolectric
// does not have: once installed, it answers each ActivityCompat.requestPermissions on the main
// looper with the grant state of each permission at that moment, i.e. what the test or the start
// granted or denied (shadowOf(application).grantPermissions / denyPermissions).
package permissions

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object SystemPermissionDialog : ActivityCompat.PermissionCompatDelegate {

    /** The permissions of each request shown, oldest first. */
    val requests = mutableListOf<List<String>>()

    fun install() {
        requests.clear()
        ActivityCompat.setPermissionCompatDelegate(this)
    }

    fun uninstall() {
        ActivityCompat.setPermissionCompatDelegate(null)
    }

    override fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ): Boolean {
        requests += permissions.toList()
        Handler(Looper.getMainLooper()).post {
            val results = IntArray(permissions.size) {
                ContextCompat.checkSelfPermission(activity, permissions[it])
            }
            activity.onRequestPermissionsResult(requestCode, permissions, results)
        }
        return true
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean = false
}
