/*
 * Checks for an app update through a bound service. UpdateService resolves the service by action
 * and package, UpdateInfoRequest sends the package name in one Binder transaction and settles a
 * TaskSource with the reply Bundle, and UpdateManager launches the Intent stored under
 * UPDATE_INTENT. connection is null when nothing resolves, so it must be checked before use.
 */
package update

import android.app.Activity
import android.content.*
import android.os.*
import android.util.Log
import tasks.TaskSource

class UpdateService(val context: Context) {
	val intent = Intent("com.google.android.play.core.install.BIND_UPDATE_SERVICE").setPackage("com.android.vending")
	val connection = context.packageManager.resolveService(intent, 0)?.let { Connection() }

	inner class Connection {
		/**
		 * Each call binds, runs one request on connect and unbinds at once. bindService returns
		 * false when it cannot bind, and then no connect callback arrives.
		 */
		fun execute(request: UpdateInfoRequest) = context.bindService(intent, object : ServiceConnection {
			override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
				request.run(binder)
				context.unbindService(this)
			}

			override fun onServiceDisconnected(name: ComponentName?) {}
		}, Context.BIND_AUTO_CREATE)
	}

	companion object logger {
		fun log(priority: Int, format: String, args: Array<Any>) = Log.println(priority, "UpdateService", format.format(*args))
	}
}

class UpdateInfoRequest(service: UpdateService, val taskSource: TaskSource, val packageName: String, val resultSource: TaskSource) {
	fun run(binder: IBinder) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		data.writeString(packageName)
		try {
			binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)
			// Success goes to resultSource, and any failure, including a reply without a Bundle,
			// goes to taskSource, so callers listen on both.
			resultSource.task.setResult(reply.readBundle(javaClass.classLoader)!!)
		} catch (e: Exception) {
			taskSource.task.setException(e)
		}
	}
}

class UpdateManager(val service: UpdateService, val context: Context) {
	fun startUpdateFlowForResult(info: Bundle, activity: Activity, requestCode: Int) =
		activity.startActivityForResult(info.getParcelable(UPDATE_INTENT), requestCode)

	companion object {
		const val UPDATE_INTENT = "update.intent"
	}
}
