package com.gardevan.neoculturetechnology.nctwallpaper.presentation.main

import ads.*
import android.app.*
import android.os.*
import com.startapp.sdk.adsbase.StartAppSDK
import com.unity3d.ads.UnityAds
import config.Config
import events.SplashEvent
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubs.*

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
	val app = RuntimeEnvironment.getApplication()
	val server = startStubServer()
	val url = "http://127.0.0.1:${server.address.port}/"
	val events = mutableListOf<Boolean>().also { EventBus.getDefault().register(this) }

	@Subscribe
	fun onSplash(event: SplashEvent) {
		events += event.success
	}

	@After
	fun stop() {
		EventBus.getDefault().unregister(this)
		server.stop(0)
		AdsManager.ads.clear()
	}

	fun waitFor(condition: () -> Boolean) {
		repeat(1000) {
			if (!condition()) {
				shadowOf(Looper.getMainLooper()).idle()
				Thread.sleep(10)
			}
		}
		assertTrue(condition())
	}

	fun toast() = ShadowToast.getTextOfLatestToast()

	fun splash(adsJsonUrl: String): ShadowActivity {
		Config.adsJsonUrl = adsJsonUrl
		return shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
	}

	@Test
	fun splashWithoutPlayStoreOrAdsUrlGoesOnWithDefaultAds() {
		splash("")
		waitFor { events == listOf(false) }
		assertEquals(setOf("ADMOB NATIVE", "ADMOB INTERSTITIAL"), AdsManager.ads.keys)
	}

	@Test
	fun splashWithoutUpdateLoadsServedAdsAndStartsListedNetworks() {
		PlayStoreService.install(app, 1)
		splash(url + "ads.json")
		waitFor { events == listOf(true) }
		assertEquals(setOf("STARTAPP NATIVE", "STARTAPP INTERSTITIAL"), AdsManager.ads.keys)
		assertEquals("sa" to null, StartAppSDK.appId to UnityAds.gameId)
	}

	@Test
	fun splashCancelledUpdateToastsThenFailedAdsFetchFallsBackToDefaults() {
		PlayStoreService.install(app, 2)
		val activity = splash(url + "missing.json")
		waitFor { activity.peekNextStartedActivityForResult()?.requestCode == 123 }
		activity.receiveResult(activity.nextStartedActivity, Activity.RESULT_CANCELED, null)
		assertEquals("Failed to update application", toast())
		waitFor { events == listOf(false) }
	}
}
