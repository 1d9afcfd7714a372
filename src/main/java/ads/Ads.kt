/*
 * Keeps the ad settings in one shared JSON object and loads AdMob, StartApp and Unity ads into one
 * shared map. The AdsConfig getters re-read json on every call, so assigning a new object changes
 * every value at once. AdsManager.adContext must be set before any loader that reads its activity
 * runs. Each load callback stores its result under a fixed network-and-format key such as "ADMOB
 * NATIVE".
 */
package ads

import adcontext.AdContext
import android.util.Log
import com.google.android.gms.ads.*
import com.startapp.sdk.adsbase.*
import com.unity3d.ads.*
import org.json.JSONObject

object AdsConfig {
	/**
	 * While json is empty, the optString getters give "" for every id, but networks throws
	 * JSONException because getJSONArray requires the key.
	 */
	var json = JSONObject()
	val networks get() = json.getJSONArray("networks").let { list -> List(list.length()) { list.getString(it) } }
	val startAppId get() = json.optString("startAppId")
	val unityGameId get() = json.optString("unityGameId")
	val unityInterstitialId get() = json.optString("unityInterstitialId")
	val admobNativeId get() = json.optString("admobNativeId")
	val admobInterstitialId get() = json.optString("admobInterstitialId")
}

enum class AdFormat { NATIVE, INTERSTITIAL }

class UnityInitListener : IUnityAdsInitializationListener {
	override fun onInitializationComplete() { Log.i("UnityAds", "initialised") }
}

object AdsManager {
	lateinit var adContext: AdContext
	/**
	 * A later load of the same kind replaces the earlier entry under its key.
	 */
	val ads = HashMap<String, Any>()

	fun loadAd(format: AdFormat, network: String) = Log.i("AdsManager", "$network serves no $format ads")

	fun loadAdmobNative() = NativeAd.load(adContext.activity, AdsConfig.admobNativeId, AdRequest()) { ads["ADMOB NATIVE"] = it }

	fun loadAdmobInterstitial() =
		InterstitialAd.load(adContext.activity, AdsConfig.admobInterstitialId, AdRequest()) { ads["ADMOB INTERSTITIAL"] = it }

	fun loadStartAppNative() = StartAppNativeAd(adContext.activity).loadAd { ads["STARTAPP NATIVE"] = it }

	fun loadStartAppInterstitial() = StartAppAd(adContext.activity).loadAd { ads["STARTAPP INTERSTITIAL"] = it }

	fun loadUnityInterstitial() = UnityAds.load(AdsConfig.unityInterstitialId) { ads["UNITY INTERSTITIAL"] = it }
}
