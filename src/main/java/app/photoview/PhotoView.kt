/*
 * Turns Rx results, LiveData changes and clicks into actions on the splash or photo viewer
 * activity that each class holds. On the splash, the update info Bundle decides between launching
 * an update and loading the ads config. In the viewer, observers fill the pager and the favourite
 * icon, and success consumers hide the progress dialog and toast. The callables do the blocking
 * copy and wallpaper I/O when a scheduler calls them, and the click listeners pick their behaviour
 * from an integer index.
 */
package app.photoview

import android.app.WallpaperManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.*
import android.util.Log
import android.view.View
import android.widget.*
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gardevan.neoculturetechnology.nctwallpaper.R
import com.gardevan.neoculturetechnology.nctwallpaper.presentation.main.*
import com.yalantis.ucrop.UCrop
import io.reactivex.functions.Consumer
import model.Photo
import update.UpdateManager
import wallpaper.WallpaperType
import java.io.File
import java.util.concurrent.Callable

class UpdateInfoListener(val updateManager: UpdateManager, val activity: SplashActivity) : Consumer<Any> {
	/**
	 * The value must be a Bundle, or the cast throws ClassCastException; when the Bundle holds
	 * UPDATE_INTENT, the update flow starts and the ads config is not loaded here.
	 */
	override fun accept(info: Any) = if ((info as Bundle).containsKey(UpdateManager.UPDATE_INTENT)) {
		updateManager.startUpdateFlowForResult(info, activity, activity.updateRequestCode)
	} else {
		activity.loadAdsConfig()
	}
}

class PhotoResultHandler(val activity: PhotoViewActivity, mode: Int) : Observer<List<Photo>>, Consumer<Any> {
	override fun onChanged(photos: List<Photo>) {
		activity.photos = photos.toMutableList()
		val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
		pager.adapter = activity.PhotoPagerAdapter(activity)
		// indexOfFirst gives the launched photo's position, for example 1 for id "2" in ["1",
		// "2"], or -1 when the id is absent. Passing false jumps to the page without scrolling.
		// isReady is set only after this, so anything waiting on it sees a filled pager.
		pager.setCurrentItem(photos.indexOfFirst { it.id == activity.photo?.id }, false)
		activity.isReady = true
	}

	override fun accept(file: Any) {
		activity.hideProgress()
		Toast.makeText(activity, "Photo saved", Toast.LENGTH_SHORT).show()
	}
}

class ActionResultHandler(val activity: PhotoViewActivity, mode: Int) : Observer<Boolean>, Consumer<Any> {
	override fun onChanged(favorite: Boolean) =
		activity.findViewById<ImageView>(R.id.btnFav).setImageResource(if (favorite) R.drawable.ic_fav_on else R.drawable.ic_fav_off)

	override fun accept(result: Any) {
		activity.hideProgress()
		Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show()
	}
}

/** 0: back, 1: crop for a wallpaper, 2: fullscreen. */
class PhotoActionClickListener(val activity: PhotoViewActivity, val action: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		when (action) {
			0 -> activity.finish()
			// Downloads the photo to a file through Glide, then opens UCrop on that file with
			// cacheDir/wallpaper.jpg as the output; the crop result returns to the activity under
			// UCrop.REQUEST_CROP.
			1 -> Glide.with(activity).asFile().load(activity.photo!!.url).into(object : CustomTarget<File>() {
				override fun onResourceReady(resource: File, transition: Transition<in File>?) =
					UCrop.of(Uri.fromFile(resource), Uri.fromFile(File(activity.cacheDir, "wallpaper.jpg"))).start(activity)

				override fun onLoadCleared(placeholder: Drawable?) {}
			})
			2 -> {
				// Toggles on btnBack's visibility. If it is visible, the five buttons are hidden
				// and fullscreen is entered; if hidden, they are shown and every system UI flag is
				// cleared. The fullscreen button is not in the list, so it stays visible.
				val hide = activity.findViewById<View>(R.id.btnBack).visibility == View.VISIBLE
				for (id in intArrayOf(R.id.btnBack, R.id.btnFav, R.id.btnSavePhoto, R.id.btnSetWallpaper, R.id.btnShare)) {
					activity.findViewById<View>(id).visibility = if (hide) View.GONE else View.VISIBLE
				}
				activity.window.decorView.systemUiVisibility = if (hide) View.SYSTEM_UI_FLAG_FULLSCREEN else 0
			}
		}
	}
}

class SavePhotoCallable(val activity: PhotoViewActivity, val file: File) : Callable<File> {
	override fun call(): File {
		val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
		// The copy is named after the photo id with overwrite on, so saving photo "1" twice
		// rewrites Pictures/1.jpg, whatever the source format is.
		return file.copyTo(File(pictures, activity.photo!!.id + ".jpg"), true)
	}
}

enum class SavePhotoErrorHandler : Consumer<Throwable> {
	INSTANCE;

	override fun accept(error: Throwable) { Log.e("SavePhoto", "not saved", error) }
}

class SetWallpaperCallable(val context: Context, val uri: Uri, val type: WallpaperType) : Callable<Int> {
	/**
	 * A null stream from the resolver throws at !!. use closes the stream after setStream returns
	 * the new wallpaper id, and the null crop hint means the whole image is used.
	 */
	override fun call() = context.contentResolver.openInputStream(uri)!!.use {
		WallpaperManager.getInstance(context).setStream(it, null, true, type.flag)
	}
}

enum class WallpaperErrorHandler : Consumer<Throwable> {
	INSTANCE;

	override fun accept(error: Throwable) { Log.e("SetWallpaper", "not set", error) }
}

class WallpaperOptionClickListener(val activity: PhotoViewActivity, val uri: Uri, val dialog: MaterialDialog, val option: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		dialog.dismiss()
		// The option indexes WallpaperType.values(): 0 is HOME, 1 is LOCK and 2 is BOTH; any other
		// index throws.
		activity.setWallpaper(WallpaperType.values()[option], uri)
	}
}
