/*
 * Acts as the app's startup screen and runs in two phases. First it asks the Play update service
 * for this package's update info and passes success to UpdateInfoListener or failure to
 * SplashFailureHandler, both on the main thread. When the update flow returns through
 * onActivityResult with updateRequestCode, it loads the ads configuration. That comes from a
 * remote JSON url if one is set, or from defaults otherwise. The defaults path sets up the ad
 * networks and posts a SplashEvent on the EventBus for whoever is waiting for the splash to
 * finish.
 */
package com.gardevan.neoculturetechnology.nctwallpaper.presentation.main

import adcontext.AdContext
import ads.AdFormat
import ads.AdsConfig
import ads.AdsManager
import ads.UnityInitListener
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.photoview.UpdateInfoListener
import com.gardevan.neoculturetechnology.nctwallpaper.R
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.model.InstallErrorCode
import com.startapp.sdk.adsbase.StartAppSDK
import com.unity3d.ads.UnityAds
import config.Config
import errorhandlers.SplashFailureHandler
import events.SplashEvent
import injection.ViewModelInjector
import io.reactivex.internal.observers.ConsumerSingleObserver
import org.greenrobot.eventbus.EventBus
import rxutil.SchedulerUtils
import splashhandlers.SplashResultHandler
import tasks.PendingTask
import tasks.TaskSource
import update.UpdateInfoRequest
import update.UpdateManager
import update.UpdateService
import viewmodel.SplashViewModel

class SplashActivity : AppCompatActivity() {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Must match the request code used when the update flow is launched, or onActivityResult will
     * not continue to ads loading.
     */
    val updateRequestCode = 123

    val viewModelLazy by lazy {
        ViewModelInjector.getViewModel(this, SplashViewModel::class, null, null)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)

        // Set before anything else so later AdsManager calls have this activity as their context.
        AdsManager.adContext = AdContext(this)
        getMainViewModel().adsResult().observe(this, SplashResultHandler(this))

        // request the update info of this package
        val updateManager = UpdateManager(UpdateService(this), this)
        val service = updateManager.service
        val appPackageName = updateManager.context.packageName
        val updateTask: PendingTask<Any>
        val connection = service.connection
        // No service connection means there is nothing to query. The task is then failed at once
        // with ERROR_PLAY_STORE_NOT_FOUND, so the failure handler still runs and startup does not
        // stall.
        if (connection != null) {
            UpdateService.logger.log(Log.INFO, "requestUpdateInfo(%s)", arrayOf<Any>(appPackageName))
            val taskSource = TaskSource()
            // The same TaskSource is passed twice to UpdateInfoRequest, and its task is what the
            // listeners below attach to.
            connection.execute(UpdateInfoRequest(service, taskSource, appPackageName, taskSource))
            updateTask = taskSource.task
        } else {
            UpdateService.logger.log(Log.ERROR, "onError(%d)", arrayOf<Any>(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND))
            val exception = InstallException(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND)
            updateTask = PendingTask()
            updateTask.setException(exception)
        }
        val listener = UpdateInfoListener(updateManager, this)
        val executor = TaskExecutors.MAIN_THREAD
        updateTask.addOnSuccessListener(executor, listener)
        updateTask.addOnFailureListener(executor, SplashFailureHandler(this))
    }

    fun getMainViewModel(): SplashViewModel {
        return viewModelLazy
    }

    fun loadAdsConfig() {
        // With a non-blank url the remote JSON is fetched on the view model's schedulers. The
        // subscription is kept in the view model's disposables so it is disposed with the view
        // model.
        if (!Config.adsJsonUrl.isBlank()) {
            val viewModel = getMainViewModel()
            val adsRequest = SchedulerUtils.applySchedulers(
                viewModel.repository.getAdsJson(Config.adsJsonUrl),
                viewModel.schedulers
            )
            val observer = ConsumerSingleObserver(SplashResultHandler(viewModel), SplashFailureHandler(viewModel))
            adsRequest.subscribe(observer)
            viewModel.disposables.add(observer)
        } else {
            // With no url, defaults are loaded and the networks set up right away. The splash is
            // then reported with success set to false.
            getMainViewModel().loadDefaultAds()
            initAdNetworks()
            postSplashEvent(false)
        }
    }

    /**
     * Each SDK is started only when its id is non-empty and its name appears in
     * AdsConfig.networks. Native and interstitial ads are then preloaded for the first listed
     * network only. For example, with networks ["UNITY", "ADMOB"], Unity native is loaded without
     * an id check, and the Unity interstitial only if unityInterstitialId is set.
     */
    fun initAdNetworks() {
        if (AdsConfig.startAppId.isNotEmpty() && AdsConfig.networks.contains("STARTAPP")) {
            StartAppSDK.init(this, AdsConfig.startAppId, false)
        }
        if (AdsConfig.unityGameId.isNotEmpty() && AdsConfig.networks.contains("UNITY")) {
            UnityAds.initialize(this, AdsConfig.unityGameId, false, true, UnityInitListener())
        }

        // get(0) throws when networks is empty. A first entry matching none of the three names
        // loads nothing.
        when (AdsConfig.networks.get(0)) {
            "ADMOB" -> if (AdsConfig.admobNativeId.isNotEmpty()) {
                AdsManager.loadAdmobNative()
            }

            "STARTAPP" -> if (AdsConfig.startAppId.isNotEmpty()) {
                AdsManager.loadStartAppNative()
            }

            "UNITY" -> AdsManager.loadAd(AdFormat.NATIVE, "UNITY")
        }
        when (AdsConfig.networks.get(0)) {
            "ADMOB" -> if (AdsConfig.admobInterstitialId.isNotEmpty()) {
                AdsManager.loadAdmobInterstitial()
            }

            "STARTAPP" -> if (AdsConfig.startAppId.isNotEmpty()) {
                AdsManager.loadStartAppInterstitial()
            }

            "UNITY" -> if (AdsConfig.unityInterstitialId.isNotEmpty()) {
                AdsManager.loadUnityInterstitial()
            }
        }
    }

    fun postSplashEvent(success: Boolean) {
        // Posted to the default EventBus, so only subscribers registered at that moment receive
        // it.
        EventBus.getDefault().post(SplashEvent(success))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == updateRequestCode) {
            // A failed or cancelled update is only reported with a Toast. Ads loading goes ahead
            // either way.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Failed to update application", Toast.LENGTH_SHORT).show()
            }
            loadAdsConfig()
        }
    }
}
