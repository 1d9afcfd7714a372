/*
 * Fetches the ads config and photos over HTTP as deferred Rx Singles, reads the bundled default
 * config from assets, and keeps favourite flags in SharedPreferences. Every photo query downloads
 * and parses the whole list again before filtering it.
 */
package repository

import android.content.Context
import config.Config
import io.reactivex.Single
import model.Photo
import org.json.JSONArray
import java.net.URL

class PhotoRepository(private val context: Context) {
	fun getAdsJson(url: String) = Single.fromCallable { read(url) }

	fun getDefaultAdsJson() = context.assets.open("ads.json").reader().use { it.readText() }

	fun getPhotos(album: String) = Single.fromCallable { photos().filter { it.album == album } }

	/**
	 * first throws NoSuchElementException for an unknown id, and subscribers receive it as an
	 * error.
	 */
	fun getPhoto(id: String) = Single.fromCallable { photos().first { it.id == id } }

	private fun photos(): List<Photo> {
		val list = JSONArray(read(Config.photoApiUrl))
		return List(list.length()) {
			val photo = list.getJSONObject(it)
			// A relative url such as "a.png" resolves to a sibling of the photos.json address,
			// while absolute urls stay as they are; a missing key throws JSONException.
			Photo(photo.getString("id"), URL(URL(Config.photoApiUrl), photo.getString("url")).toString(), photo.getString("album"))
		}
	}

	private fun read(url: String) = URL(url).readText()
}

class FavoriteRepository(context: Context) {
	private val preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)

	fun isFavorite(id: String) = preferences.getBoolean(id, false)

	fun toggle(id: String) = (!isFavorite(id)).also { preferences.edit().putBoolean(id, it).apply() }
}
