/*
 * Robolectric tests that drive the splash, photo viewer and privacy policy screens against a local
 * HTTP server and an in-process update service. Each test instance starts its own server on a free
 * port, points Config.photoApiUrl at it and registers on the EventBus to record each SplashEvent's
 * flag. The @After hook undoes all of this and clears AdsManager.ads, a singleton whose keys would
 * otherwise leak into the next test.
 */
package com.gardevan.neoculturetechnology.nctwallpaper.presentation.main

import ads.*
import android.app.*
import android.content.Intent
import android.net.*
import android.os.*
import android.view.View
import android.webkit.WebView
import android.widget.*
import com.afollestad.materialdialogs.MaterialDialog
import com.gardevan.neoculturetechnology.nctwallpaper.R
import com.startapp.sdk.adsbase.StartAppSDK
import com.unity3d.ads.UnityAds
import com.yalantis.ucrop.UCrop
import config.Config
import events.SplashEvent
import model.Photo
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubs.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
	val app = RuntimeEnvironment.getApplication()
	val server = startStubServer()
	/**
	 * The initialiser sets photoApiUrl as a side effect, so it holds before any activity is built.
	 */
	val url = "http://127.0.0.1:${server.address.port}/".also { Config.photoApiUrl = it + "photos.json" }
	val firstPhoto = Photo("1", url + "a.png", "nct")
	val events = mutableListOf<Boolean>().also { EventBus.getDefault().register(this) }

	@Subscribe
	fun onSplash(event: SplashEvent) {
		events += event.success
	}

	/**
	 * Reports no active network in every test; the viewer's no-connection snackbar relies on this.
	 */
	@Before
	fun noNetwork() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

	@After
	fun stop() {
		EventBus.getDefault().unregister(this)
		server.stop(0)
		AdsManager.ads.clear()
	}

	fun waitFor(condition: () -> Boolean) {
		// Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all,
		// then asserts once. After the condition holds, the remaining rounds only re-check it.
		repeat(1000) { if (!condition()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
		assertTrue(condition())
	}

	fun toast() = ShadowToast.getTextOfLatestToast()

	fun splash(adsJsonUrl: String): ShadowActivity {
		Config.adsJsonUrl = adsJsonUrl
		return shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
	}

	fun photoView(photo: Photo) = Robolectric.buildActivity(PhotoViewActivity::class.java, Intent().putExtra("album", "nct").putExtra("photo", photo)).setup().get()

	fun <T : View> Activity.view(id: Int): T = findViewById(id)

	fun Activity.click(id: Int) = view<View>(id).performClick()

	@Test
	fun splashWithoutPlayStoreOrAdsUrlGoesOnWithDefaultAds() {
		// URL("") throws MalformedURLException, so no remote config can load and the default path
		// is expected: a single false event and only the AdMob keys.
		splash("")
		waitFor { events == listOf(false) }
		assertEquals(setOf("ADMOB NATIVE", "ADMOB INTERSTITIAL"), AdsManager.ads.keys)
	}

	@Test
	fun splashWithoutUpdateLoadsServedAdsAndStartsListedNetworks() {
		// The stub offers an update only when its version exceeds the installed one. Version 1 is
		// expected to offer none, while the next test uses 2 to get one.
		PlayStoreService.install(app, 1)
		splash(url + "ads.json")
		waitFor { events == listOf(true) }
		assertEquals(setOf("STARTAPP NATIVE", "STARTAPP INTERSTITIAL"), AdsManager.ads.keys)
		// The served config is expected to start StartApp with id "sa" and leave UnityAds
		// uninitialised.
		assertEquals("sa" to null, StartAppSDK.appId to UnityAds.gameId)
	}

	@Test
	fun splashCancelledUpdateToastsThenFailedAdsFetchFallsBackToDefaults() {
		PlayStoreService.install(app, 2)
		// missing.json gets a 404, so HttpURLConnection throws FileNotFoundException and the ads
		// fetch falls back.
		val activity = splash(url + "missing.json")
		waitFor { activity.peekNextStartedActivityForResult()?.requestCode == 123 }
		activity.receiveResult(activity.nextStartedActivity, Activity.RESULT_CANCELED, null)
		assertEquals("Failed to update application", toast())
		waitFor { events == listOf(false) }
	}

	@Test
	fun photoViewPagesAlbumAtLaunchedPhotoAndWarnsWithoutNetwork() = with(photoView(Photo("2", url + "b.png", "nct"))) {
		assertEquals("No internet connection", view<TextView>(R.id.snackbar_text).text.toString())
		waitFor { isReady }
		assertEquals(listOf("1", "2"), photos.map { it.id })
		// Photo "2" is second in the album's ["1", "2"], so PhotoResultHandler puts the pager on
		// index 1.
		assertEquals(1, view<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem)
	}

	@Test
	fun photoViewButtonsFavouriteFullscreenShareAndBack() = with(photoView(firstPhoto)) {
		waitFor { getViewModel().favoriteEvent.value == false }
		click(R.id.btnFav)
		// A second activity for the same photo reads the stored flag, which shows the toggle
		// persisted.
		val again = photoView(firstPhoto)
		waitFor { shadowOf(again.view<ImageView>(R.id.btnFav).drawable).createdFromResId == R.drawable.ic_fav_on }
		click(R.id.btnFullscreen)
		assertEquals(View.GONE, view<View>(R.id.btnBack).visibility)
		click(R.id.btnShare)
		// The chooser carries the send Intent in EXTRA_INTENT.
		val shared = shadowOf(this).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals(firstPhoto.url, shared.getStringExtra(Intent.EXTRA_TEXT))
		click(R.id.btnBack)
		assertTrue(isFinishing)
	}

	@Test
	fun photoViewSavesPhotoIntoPicturesOnceStorageIsGranted() = with(photoView(firstPhoto)) {
		click(R.id.btnSavePhoto)
		val asked = shadowOf(this).lastRequestedPermission.requestedPermissions
		shadowOf(app).grantPermissions(*asked)
		// Calls the permission callback directly; 0 is PackageManager.PERMISSION_GRANTED.
		onRequestPermissionsResult(110, asked, intArrayOf(0))
		waitFor { toast() == "Photo saved" }
		val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1.jpg")
		assertArrayEquals(File("stubs/server/a.png").readBytes(), saved.readBytes())
		// The server root maps to a folder rather than a file, so the stub server answers 404 and
		// the save fails; the dialog must still end up dismissed.
		photo = firstPhoto.copy(url = url)
		savePhoto()
		waitFor { toast() == "Photo not saved" }
		assertFalse(ShadowDialog.getLatestDialog().isShowing)
	}

	@Test
	fun photoViewSetsCroppedPhotoAsLockScreenWallpaper() = with(photoView(firstPhoto)) {
		click(R.id.btnSetWallpaper)
		waitFor { shadowOf(this).peekNextStartedActivityForResult()?.requestCode == UCrop.REQUEST_CROP }
		val crop = shadowOf(this).nextStartedActivity
		// Copies the cropper's input file to its output uri and then returns RESULT_OK, so the
		// downloaded photo becomes the crop result.
		File(crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!.path!!).copyTo(File(UCrop.getOutput(crop)!!.path!!))
		shadowOf(this).receiveResult(crop, Activity.RESULT_OK, crop)
		(ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<View>(R.id.btnSetLockScreen).performClick()
		waitFor { toast() == "Wallpaper set" }
		val wallpapers = shadowOf(WallpaperManager.getInstance(app))
		// Only the lock-screen wallpaper may get a bitmap, and the home screen must stay unset.
		assertEquals(listOf(true, false), listOf(WallpaperManager.FLAG_LOCK, WallpaperManager.FLAG_SYSTEM).map { wallpapers.getBitmap(it) != null })
	}

	@Test
	fun privacyPolicyShowsPageWithProgressAndWalksHistoryBack() = with(Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()) {
		assertEquals("Privacy Policy", supportActionBar!!.title)
		val webView = view<WebView>(R.id.webView)
		assertEquals("https://www.google.com", shadowOf(webView).lastLoadedUrl)
		// Drives the chrome client directly: progress 40 should show the bar and 100 should hide
		// it.
		webView.webChromeClient!!.onProgressChanged(webView, 40)
		assertEquals(View.VISIBLE, view<View>(R.id.progressBar).visibility)
		webView.webChromeClient!!.onProgressChanged(webView, 100)
		assertEquals(View.GONE, view<View>(R.id.progressBar).visibility)
		shadowOf(webView).pushEntryToHistory("policy")
		shadowOf(webView).pushEntryToHistory("terms")
		// With two history entries, back should step back in the WebView instead of finishing.
		onBackPressed()
		assertFalse(isFinishing)
	}
}
