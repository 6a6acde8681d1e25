// Stand-in for the Google Mobile Ads SDK (see StandInAds).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(private val onNativeAd: (NativeAd) -> Unit, private val adListener: AdListener) {
    /** A served ad reaches the forNativeAd listener first, then the ad listener hears onAdLoaded. */
    fun loadAd(adRequest: AdRequest) {
        StandInAds.answer({
            onNativeAd(NativeAd())
            adListener.onAdLoaded()
        }, adListener::onAdFailedToLoad)
    }

    class Builder(context: Context, adUnitId: String) {
        private var onNativeAd: (NativeAd) -> Unit = {}
        private var adListener: AdListener = object : AdListener() {}

        fun forNativeAd(listener: (NativeAd) -> Unit) = apply { onNativeAd = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(onNativeAd, adListener)
    }
}
