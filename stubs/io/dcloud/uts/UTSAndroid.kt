// Stand-in for the UTS runtime's Android bridge (io.dcloud.uts.UTSAndroid): answers from the running Android
// host. The host attaches the page activity and forwards the activity's results and permission answers here.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object UTSAndroid {

    private var uniActivity: Activity? = null
    private val activityResultListeners = ArrayList<(requestCode: Int, resultCode: Int, data: Intent?) -> Unit>()
    private val permissionRequests = HashMap<Int, PermissionRequest>()
    private var nextPermissionRequestCode = 0x5500

    private class PermissionRequest(
        val activity: Activity,
        val success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit,
        val fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit
    )

    /** Host side: the page activity the runtime shows; its application is the app context. */
    @JvmStatic
    fun attach(activity: Activity?) {
        uniActivity = activity
    }

    fun getAppContext(): Context? = uniActivity?.applicationContext

    fun getUniActivity(): Activity? = uniActivity

    fun getTopPageActivity(): Activity? = uniActivity

    fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListeners.add(callback)
    }

    /** Host side: the page activity's onActivityResult hands its result on here. */
    @JvmStatic
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (listener in ArrayList(activityResultListeners)) {
            listener(requestCode, resultCode, data)
        }
    }

    fun checkSystemPermissionGranted(context: Activity, permissions: UTSArray<String>): Boolean {
        return permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }

    fun requestSystemPermission(
        context: Activity,
        permissions: UTSArray<String>,
        success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit,
        fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit
    ) {
        if (checkSystemPermissionGranted(context, permissions)) {
            success(true, UTSArray<String>().apply { addAll(permissions) })
            return
        }
        val requestCode = nextPermissionRequestCode++
        permissionRequests[requestCode] = PermissionRequest(context, success, fail)
        context.requestPermissions(permissions.toTypedArray(), requestCode)
    }

    /** Host side: the page activity's onRequestPermissionsResult hands its answer on here. */
    @JvmStatic
    fun dispatchRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val request = permissionRequests.remove(requestCode) ?: return
        val granted = UTSArray<String>()
        val denied = UTSArray<String>()
        permissions.forEachIndexed { i, permission ->
            if (i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permission) else denied.add(permission)
        }
        if (denied.isEmpty() && granted.isNotEmpty()) {
            request.success(true, granted)
        } else {
            request.fail(denied.any { !request.activity.shouldShowRequestPermissionRationale(it) }, denied)
        }
    }
}
