/*
 * View models for the splash and photo screens. SplashViewModel replaces the shared AdsConfig.json
 * and exposes adsLoaded, which the splash handlers set. PhotoViewModel publishes an album's photos
 * and the favourite flag through LiveData. Subscriptions held in disposables are disposed in
 * onCleared, so no result lands after the owner is gone.
 */
package viewmodel

import ads.AdsConfig
import android.util.Log
import androidx.lifecycle.*
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import model.Photo
import org.json.JSONObject
import repository.*
import rxutil.*

class SplashViewModel(val repository: PhotoRepository, val schedulers: SchedulerProvider) : ViewModel() {
	val disposables = CompositeDisposable()
	val adsLoaded = MutableLiveData<Boolean>()

	fun adsResult(): LiveData<Boolean> = adsLoaded

	fun loadDefaultAds() = parseAds(repository.getDefaultAdsJson())

	// Invalid JSON throws JSONException before the assignment, leaving the previous config in
	// place.
	fun parseAds(json: String) { AdsConfig.json = JSONObject(json) }

	override fun onCleared() = disposables.dispose()
}

class PhotoViewModel(val repository: PhotoRepository, val favorites: FavoriteRepository, val schedulers: SchedulerProvider) : ViewModel() {
	val disposables = CompositeDisposable()
	val photos = MutableLiveData<List<Photo>>()
	val favoriteEvent = MutableLiveData<Boolean>()

	fun loadPhotos(album: String) {
		// The list is fetched on io and set on main, as setValue requires; errors are only logged.
		disposables.add(SchedulerUtils.applySchedulers(repository.getPhotos(album), schedulers)
			.subscribe(photos::setValue, PhotoLoadErrorHandler(this, 1)))
	}

	override fun onCleared() = disposables.dispose()
}

class PhotoLoadedHandler(val viewModel: PhotoViewModel, mode: Int) : Consumer<Photo> {
	override fun accept(photo: Photo) = viewModel.favoriteEvent.setValue(viewModel.favorites.isFavorite(photo.id))
}

class PhotoLoadErrorHandler(val viewModel: PhotoViewModel, mode: Int) : Consumer<Throwable> {
	override fun accept(error: Throwable) { Log.e("PhotoViewModel", "not loaded", error) }
}
