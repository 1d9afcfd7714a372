/*
 * Rx error consumer that drops the error and runs one fallback, chosen by the constructor used.
 */
package errorhandlers

import com.gardevan.neoculturetechnology.nctwallpaper.presentation.main.SplashActivity
import io.reactivex.functions.Consumer
import viewmodel.SplashViewModel

class SplashFailureHandler private constructor(val onFailure: () -> Unit) : Consumer<Throwable> {
	constructor(activity: SplashActivity) : this({ activity.loadAdsConfig() })
	/**
	 * The defaults are parsed before adsLoaded becomes false, so observers that see false find
	 * AdsConfig already holding them.
	 */
	constructor(viewModel: SplashViewModel) : this({
		viewModel.loadDefaultAds()
		viewModel.adsLoaded.value = false
	})

	override fun accept(error: Throwable) = onFailure()
}
