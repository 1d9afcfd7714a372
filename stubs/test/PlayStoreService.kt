// Stand-in for the Play Store's update service: a store version above the app's offers an update.
package stubs

import android.app.Application
import android.content.*
import android.net.Uri
import android.os.*
import org.robolectric.Shadows.shadowOf

/**
 * Ignores the transaction code: it reads a package name and replies with a bundle that holds a
 * market intent only when storeVersionCode exceeds the installed version.
 */
class PlayStoreService(val app: Application, val storeVersionCode: Long) : Binder() {
	override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
		val packageName = data.readString()!!
		val info = Bundle()
		if (storeVersionCode > app.packageManager.getPackageInfo(packageName, 0).longVersionCode) {
			info.putParcelable("update.intent", Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
		}
		reply!!.writeBundle(info)
		return true
	}

	companion object {
		fun install(app: Application, storeVersionCode: Long) {
			val component = ComponentName("com.android.vending", PlayStoreService::class.java.name)
			shadowOf(app.packageManager).addServiceIfNotPresent(component)
			shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter("com.google.android.play.core.install.BIND_UPDATE_SERVICE"))
			shadowOf(app).setComponentNameAndServiceForBindService(component, PlayStoreService(app, storeVersionCode))
		}
	}
}
