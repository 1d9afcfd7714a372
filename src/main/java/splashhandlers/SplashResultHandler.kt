/*
 * Which side works depends on the constructor: the view-model instance parses fetched JSON, and
 * the activity instance reacts to adsLoaded. Calling the other side throws at !!.
 */
package splashhandlers

import androidx.lifecycle.Observer
import com.gardevan.neoculturetechnology.nctwallpaper.presentation.main.SplashActivity
import io.reactivex.functions.Consumer
import viewmodel.SplashViewModel

class SplashResultHandler private constructor(val activity: SplashActivity?, val viewModel: SplashViewModel?) :
	Consumer<String>, Observer<Boolean> {
	constructor(activity: SplashActivity) : this(activity, null)
	constructor(viewModel: SplashViewModel) : this(null, viewModel)

	override fun accept(json: String) {
		// Parsing comes first, so a JSONException leaves adsLoaded unset.
		viewModel!!.parseAds(json)
		viewModel.adsLoaded.value = true
	}

	override fun onChanged(success: Boolean) {
		activity!!.initAdNetworks()
		activity.postSplashEvent(success)
	}
}
