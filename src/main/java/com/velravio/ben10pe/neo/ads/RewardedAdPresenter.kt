/*
 * Loads and shows a single rewarded ad, tracking whether one is ready and whether the latest
 * failed load was a network error. The load callback stores the ad and attaches its full-screen
 * callback. Showing clears the stored ad, so each ad is shown once and a new load is needed before
 * the next. The reward reaches the caller only through the listener passed to showRewarded.
 */
package com.velravio.ben10pe.neo.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * A helper class to load and show Rewarded ads.
 */
internal class RewardedAdPresenter {
    private var rewAd:RewardedAd? = null
    /**
     * Set only by a network-error failure and reset only by a successful load, so other failure
     * codes keep the previous value.
     */
    private var networkError = false

    val isNetworkError: Boolean
        get() = networkError

    val isLoaded: Boolean
        get() = rewAd != null


    private val rewardedAdLoadCallback = object: RewardedAdLoadCallback () {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_REWARDED, adError.message)
            rewAd = null

            if (adError.code == AdRequest.ERROR_CODE_NETWORK_ERROR)
            {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Network error")
                networkError = true
            }

            // Internal errors are logged but leave networkError unchanged.
            if (adError.code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                Log.d (TAG_REWARDED, "onAdFailedToLoad: Internal error")
            }

            Log.d (TAG_REWARDED, "onAdFailedToLoad: code = ${adError.code}: ${adError.responseInfo}")
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            Log.d(TAG_REWARDED, "Ad was loaded.")
            rewAd = rewardedAd
            networkError = false
            rewardedAd.fullScreenContentCallback = fullScreenContentCallback
        }

    }

    private val fullScreenContentCallback = object: FullScreenContentCallback () {
        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG_REWARDED, "Ad failed to show.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad showed fullscreen content.")
            // Cleared on show rather than on dismissal, so isLoaded turns false as soon as the ad
            // appears.
            rewAd = null
        }

    }

    fun loadRewarded(context: Context, adRequest: AdRequest) {
        RewardedAd.load(context, AD_ID_REWARDED, adRequest, rewardedAdLoadCallback)
        // Runs before the asynchronous load finishes, so it affects only an ad kept from a
        // previous load.
        rewAd?.fullScreenContentCallback = fullScreenContentCallback
    }

    fun showRewarded(activityContext: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        if (rewAd != null) {
            rewAd!!.show(activityContext, onUserEarnedRewardListener)
        } else {
            Log.d(TAG_REWARDED, "The rewarded ad wasn't ready yet.")
        }
    }

}
