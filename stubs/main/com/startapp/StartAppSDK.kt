// Stand-in for the StartApp ad SDK: init keeps the app id; a load answers at once.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {
	var appId: String? = null

	fun init(context: Context, appId: String, returnAdsEnabled: Boolean) {
		this.appId = appId
	}
}

fun interface AdEventListener {
	fun onReceiveAd(ad: Ad)
}

open class Ad(val context: Context) {
	fun loadAd(listener: AdEventListener) = listener.onReceiveAd(this)
}

class StartAppAd(context: Context) : Ad(context)

class StartAppNativeAd(context: Context) : Ad(context)
