// Stand-in for the AdMob SDK (an ad service): a load answers at once with a placeholder ad.
package com.google.android.gms.ads

import android.content.Context

class AdRequest

class NativeAd(val adUnitId: String) {
	companion object {
		fun load(context: Context, adUnitId: String, request: AdRequest, onLoaded: (NativeAd) -> Unit) = onLoaded(NativeAd(adUnitId))
	}
}

class InterstitialAd(val adUnitId: String) {
	companion object {
		fun load(context: Context, adUnitId: String, request: AdRequest, onLoaded: (InterstitialAd) -> Unit) = onLoaded(InterstitialAd(adUnitId))
	}
}
