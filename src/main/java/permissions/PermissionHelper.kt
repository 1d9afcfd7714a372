package permissions

import android.app.Activity
import android.content.Context
import pub.devrel.easypermissions.EasyPermissions

object PermissionHelper {
	interface PermissionCallbacks : EasyPermissions.PermissionCallbacks

	fun hasPermissions(context: Context, vararg perms: String) = EasyPermissions.hasPermissions(context, *perms)

	fun requestPermissions(activity: Activity, code: Int, vararg perms: String) =
		EasyPermissions.requestPermissions(activity, "Saving photos needs storage.", code, *perms)

	fun onRequestPermissionsResult(code: Int, permissions: Array<String>, grantResults: IntArray, callbacks: PermissionCallbacks) =
		EasyPermissions.onRequestPermissionsResult(code, permissions, grantResults, callbacks)
}
