package com.velravio.ben10pe.neo.app

import android.app.Activity
import android.app.Application
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.velravio.ben10pe.neo.ads.AD_ID_APP_OPEN
import com.velravio.ben10pe.neo.ads.TAG_APP_OPEN
import com.velravio.ben10pe.neo.ads.usingAds

/**
 * Application that loads the app-open ad as the app starts and shows it when the splash asks.
 */
class App : Application() {

    /**
     * Told once the app-open ad step is over: the ad was dismissed, failed to show, or none was ready.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false

    override fun onCreate() {
        super.onCreate()
        loadAd()
    }

    private fun loadAd() {
        if (!usingAds || isLoadingAd || appOpenAd != null) return
        isLoadingAd = true
        AppOpenAd.load(this, AD_ID_APP_OPEN, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Log.d(TAG_APP_OPEN, "Ad was loaded.")
                appOpenAd = ad
                isLoadingAd = false
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG_APP_OPEN, "Ad failed to load: ${adError.message}")
                isLoadingAd = false
            }
        })
    }

    /**
     * Shows a loaded ad on the activity and tells the listener when it is over; with none loaded,
     * tells the listener at once. Either way the next ad is loaded.
     */
    fun showAdIfAvailable(activity: Activity, listener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            Log.d(TAG_APP_OPEN, "The app open ad wasn't ready yet.")
            listener.onShowAdComplete()
            loadAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG_APP_OPEN, "Ad was dismissed.")
                onAdDone()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG_APP_OPEN, "Ad failed to show: ${adError.message}")
                onAdDone()
            }

            private fun onAdDone() {
                appOpenAd = null
                listener.onShowAdComplete()
                loadAd()
            }
        }
        ad.show(activity)
    }
}
