/*
 * Shows an album's photos in a pager and lets the user save, share, favorite, crop and set a photo
 * as wallpaper. onCreate reads the "photo" and "album" intent extras, attaches click listeners and
 * observes the view model's photo list and favorite events. Slow work is done by Rx callables on
 * the io scheduler, and results come back on the main thread. Those subscriptions go into
 * compositeDisposable, which onDestroy disposes. A finished UCrop crop comes back through
 * onActivityResult. From there the image is set as wallpaper either directly or after the user
 * picks a screen in a dialog.
 */
package com.gardevan.neoculturetechnology.nctwallpaper.presentation.main

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.photoview.ActionResultHandler
import app.photoview.PhotoActionClickListener
import app.photoview.PhotoResultHandler
import app.photoview.SavePhotoCallable
import app.photoview.SavePhotoErrorHandler
import app.photoview.SetWallpaperCallable
import app.photoview.WallpaperErrorHandler
import app.photoview.WallpaperOptionClickListener
import base.BaseActivity
import com.gardevan.neoculturetechnology.nctwallpaper.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop
import di.Injector
import fragments.PhotoFragment
import injection.ViewModelInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.schedulers.Schedulers
import model.Photo
import pub.devrel.easypermissions.EasyPermissions
import repository.FavoriteRepository
import rxutil.SchedulerUtils
import viewmodel.PhotoLoadErrorHandler
import viewmodel.PhotoLoadedHandler
import viewmodel.PhotoViewModel
import wallpaper.WallpaperType
import java.io.File

/**
 * Permission results reach this class through EasyPermissions, because onRequestPermissionsResult
 * forwards them to the library.
 */
class PhotoViewActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Created on first access, so the view model is only looked up once the activity is running
     * and has a context.
     */
    val viewModelLazy by lazy {
        ViewModelInjector.getViewModel(this, PhotoViewModel::class, null, null)
    }
    val favRepository by lazy {
        Injector.from(this).rootScope.get(FavoriteRepository::class, null, null)
    }
    /**
     * Taken from the "photo" extra, and may be null. savePhoto dereferences it with !!, so saving
     * needs it set.
     */
    var photo: Photo? = null
    var album: String? = null
    var isReady = false
    /**
     * Read live by PhotoPagerAdapter. Changes to this list only reach the pager once the adapter
     * is notified.
     */
    var photos: MutableList<Photo> = mutableListOf()

    /**
     * Holds the save and wallpaper subscriptions. After onDestroy disposes it, anything added
     * later is disposed at once.
     */
    val compositeDisposable = CompositeDisposable()

    val permissionRequestCode = 110

    fun getViewModel(): PhotoViewModel = viewModelLazy

    override fun layoutId(): Int = R.layout.activity_photo_view

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The extra keys "photo" and "album" must match the ones the launching intent uses.
        photo = intent.getParcelableExtra("photo")
        album = intent.getStringExtra("album")
        findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener(PhotoActionClickListener(this, 0))
        findViewById<LinearLayoutCompat>(R.id.btnSavePhoto).setOnClickListener(PhotoButtonClickListener(this, 0))
        findViewById<LinearLayoutCompat>(R.id.btnSetWallpaper).setOnClickListener(PhotoActionClickListener(this, 1))
        findViewById<LinearLayoutCompat>(R.id.btnShare).setOnClickListener(PhotoButtonClickListener(this, 1))
        findViewById<LinearLayoutCompat>(R.id.btnFullscreen).setOnClickListener(PhotoActionClickListener(this, 2))
        getViewModel().photos.observe(this, PhotoResultHandler(this, 0))
        // album!! throws if the intent was started without an "album" extra.
        getViewModel().loadPhotos(album!!)

        // warn when there is no active network
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network only triggers a warning; loading still goes ahead, and the
        // Snackbar is anchored to the pager view.
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        if (activeNetwork == null) {
            Snackbar.make(findViewById<ViewPager2>(R.id.viewPager), getString(R.string.no_internet), Snackbar.LENGTH_LONG).show()
        }

        getViewModel().favoriteEvent.observe(this, ActionResultHandler(this, 0))

        // A photo was passed in, so it is fetched again by id through the view model.
        photo?.let { loadPhotoById(it.id) }

        findViewById<AppCompatImageView>(R.id.btnFav).setOnClickListener(PhotoButtonClickListener(this, 2))
    }

    /**
     * Builds one PhotoFragment per entry in photos. The fragment gets its Photo as the "photo"
     * argument so it can be recreated from its arguments.
     */
    inner class PhotoPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * The count is taken from the outer list on each call, so it always reflects the current
         * contents.
         */
        override fun getItemCount(): Int = photos.size

        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment = PhotoFragment()
            val bundle = Bundle()
            bundle.putParcelable("photo", photos[position])
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Downloads the current photo's file through Glide, then writes it out with SavePhotoCallable
     * off the main thread. The progress shown here is hidden on load failure; on success, hiding
     * it is left to the result handler.
     */
    fun savePhoto() {
        showProgress(getString(R.string.saving_photo))
        val requestBuilder = Glide.with(this).asFile()
        requestBuilder.load(photo!!.url)
        requestBuilder.into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // subscribeOn(io) runs the callable on a background thread, and
                // observeOn(mainThread) delivers the result where the UI can be touched.
                val observable = ObservableFromCallable(SavePhotoCallable(this@PhotoViewActivity, resource))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                val observer = LambdaObserver(
                    PhotoResultHandler(this@PhotoViewActivity, 2),
                    SavePhotoErrorHandler.INSTANCE,
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
                observable.subscribe(observer)
                // Adding the observer lets onDestroy cancel a save that is still running.
                compositeDisposable.add(observer)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideProgress()
                Toast.makeText(this@PhotoViewActivity, "Photo not saved", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onPermissionsDenied(code: Int, perms: MutableList<String>) {

    }

    /**
     * Every grant leads to a save, whatever the request code. Denial is ignored.
     */
    override fun onPermissionsGranted(code: Int, perms: MutableList<String>) {
        savePhoto()
    }

    /**
     * Fetches one photo by id through the view model's repository. The subscription lives in the
     * view model's disposables, not this activity's, so it is tied to the view model's lifetime.
     */
    fun loadPhotoById(id: String) {
        val viewModel = getViewModel()
        viewModel.disposables.add(
            SchedulerUtils.applySchedulers(viewModel.repository.getPhoto(id), viewModel.schedulers)
                .subscribe(PhotoLoadedHandler(viewModel, 0), PhotoLoadErrorHandler(viewModel, 0))
        )
    }

    /**
     * Applies the image at uri as wallpaper for the given screen type on the io scheduler. The
     * outcome goes to ActionResultHandler, and errors go to WallpaperErrorHandler.
     */
    fun setWallpaper(type: WallpaperType, uri: Uri) {
        showProgress(getString(R.string.setting_wallpaper))
        val observable = ObservableFromCallable(SetWallpaperCallable(this, uri, type))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        val observer = LambdaObserver(
            ActionResultHandler(this, 1),
            WallpaperErrorHandler.INSTANCE,
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        observable.subscribe(observer)
        compositeDisposable.add(observer)
    }

    override fun onDestroy() {
        // Disposing before super stops pending callbacks from reaching an activity that is being
        // torn down.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handle cropping result
        if (resultCode == UCrop.RESULT_ERROR) {
            if (data != null) {
                val error = UCrop.getError(data)
                var errorMessage: String? = "Something wrong when cropped an image."
                var duration = Toast.LENGTH_SHORT
                // A known UCrop error replaces the generic text and is shown for longer.
                if (error != null) {
                    errorMessage = error.message
                    duration = Toast.LENGTH_LONG
                }
                Toast.makeText(this, errorMessage, duration).show()
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val uri = UCrop.getOutput(data)
                if (uri != null) {
                    // Home and lock screen wallpapers can only be set separately from API 24 (N).
                    // Below that the home screen is set without asking.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        setWallpaper(WallpaperType.HOME, uri)
                    } else {
                        val dialog = MaterialDialog(this)
                        dialog.customView(R.layout.dialog_set_wallpaper, null, false, true)
                        val customView = dialog.view.contentLayout.customView
                            ?: throw IllegalStateException("You have not setup this dialog as a customView dialog.")
                        val btnSetHomeScreen = customView.findViewById<LinearLayout>(
                            R.id.btnSetHomeScreen
                        )
                        val btnSetLockScreen = customView.findViewById<LinearLayout>(
                            R.id.btnSetLockScreen
                        )
                        val btnSetBoth = customView.findViewById<LinearLayout>(R.id.btnBoth)
                        // The last argument tells the three options apart: 0 for home, 1 for lock,
                        // 2 for both.
                        btnSetHomeScreen.setOnClickListener(WallpaperOptionClickListener(this, uri, dialog, 0))
                        btnSetLockScreen.setOnClickListener(WallpaperOptionClickListener(this, uri, dialog, 1))
                        btnSetBoth.setOnClickListener(WallpaperOptionClickListener(this, uri, dialog, 2))
                        dialog.show()
                    }
                }
            }
        }
        // Called last, so the crop handling above runs before any base class handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val defaultIndex = 0
    }
}
