// Stand-in for the Unity Ads SDK: initialize keeps the game id; a load answers at once.
package com.unity3d.ads

import android.content.Context

object UnityAds {
	var gameId: String? = null

	fun initialize(context: Context, gameId: String, testMode: Boolean, perPlacementLoad: Boolean, listener: IUnityAdsInitializationListener) {
		this.gameId = gameId
		listener.onInitializationComplete()
	}

	fun load(placementId: String, listener: IUnityAdsLoadListener) = listener.onUnityAdsAdLoaded(placementId)
}

interface IUnityAdsInitializationListener {
	fun onInitializationComplete()
}

fun interface IUnityAdsLoadListener {
	fun onUnityAdsAdLoaded(placementId: String)
}
