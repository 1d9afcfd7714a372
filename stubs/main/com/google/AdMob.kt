// Stand-in for the AdMob ad SDK: a load answers at once.
package com.google.android.gms.ads

import android.content.Context

class AdRequest

class NativeAd(adUnitId: String) {
	companion object {
		fun load(context: Context, adUnitId: String, request: AdRequest, onLoaded: (NativeAd) -> Unit) = onLoaded(NativeAd(adUnitId))
	}
}

class InterstitialAd(adUnitId: String) {
	companion object {
		fun load(context: Context, adUnitId: String, request: AdRequest, onLoaded: (InterstitialAd) -> Unit) = onLoaded(InterstitialAd(adUnitId))
	}
}
