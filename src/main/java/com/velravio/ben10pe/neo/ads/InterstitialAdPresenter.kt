/*
 * Loads and shows one interstitial ad at a time, with interAd serving as both the loaded ad and
 * the readiness flag. The load callback stores the ad and attaches the full-screen callback. That
 * callback clears the ad once it is shown, so each loaded ad is shown at most once and the caller
 * must load again.
 */
package com.velravio.ben10pe.neo.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * A helper class to load and show Interstitial ads.
 */
internal class InterstitialAdPresenter {

    private var interAd: InterstitialAd? = null

    val isLoaded: Boolean
        get() = interAd != null

    private val interstitialAdLoadCallback = object: InterstitialAdLoadCallback () {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_INTER, "Ad failed to load: ${adError.message}")
            interAd = null
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d(TAG_INTER, "Ad was loaded.")
            interAd = interstitialAd
            interstitialAd.fullScreenContentCallback = fullScreenContentCallback
        }

    }

    private val fullScreenContentCallback = object: FullScreenContentCallback () {
        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_INTER, "Ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG_INTER, "Ad failed to show.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_INTER, "Ad showed fullscreen content.")
            // Clearing the ad on show rather than on dismissal makes isLoaded false while the ad
            // is still on screen.
            interAd = null
        }

    }

    fun loadInter(context: Context, adRequest: AdRequest) {
        InterstitialAd.load(context, AD_ID_INTERSTITIAL, adRequest, interstitialAdLoadCallback)
        // The load is asynchronous, so this line only affects an ad still held from an earlier
        // load; a new ad gets the callback in onAdLoaded.
        interAd?.fullScreenContentCallback = fullScreenContentCallback
    }

    fun showInter(activityContext: Activity) {
        if (interAd != null) {
            interAd!!.show(activityContext)
        } else {
            Log.d(TAG_INTER, "The interstitial ad wasn't ready yet.")
        }
    }
}
