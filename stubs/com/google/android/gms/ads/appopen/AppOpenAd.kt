// Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.StandInAds).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.StandInAds

class AppOpenAd private constructor() : FullScreenAd() {
    /**
     * Dismisses at once; the real ad stays until the user closes it.
     */
    fun show(activity: Activity) = present(activity)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: AppOpenAdLoadCallback) {
            StandInAds.answer({ loadCallback.onAdLoaded(AppOpenAd()) }, loadCallback::onAdFailedToLoad)
        }
    }
}
