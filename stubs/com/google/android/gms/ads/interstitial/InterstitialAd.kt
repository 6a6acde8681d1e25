// Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.StandInAds).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.StandInAds

class InterstitialAd private constructor() : FullScreenAd() {
    /**
     * Dismisses at once; the real ad stays until the user closes it.
     */
    fun show(activity: Activity) = present(activity)

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            StandInAds.answer({ loadCallback.onAdLoaded(InterstitialAd()) }, loadCallback::onAdFailedToLoad)
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
