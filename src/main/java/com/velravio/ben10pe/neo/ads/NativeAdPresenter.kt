/*
 * Builds an AdLoader for native ads that draws into a given TemplateView. When an ad arrives, the
 * caller's callback runs first, then the optional style and the ad are applied to the view. The
 * listener shows the view on load and hides it on failure, and loadNative only starts a request
 * with the prebuilt loader.
 */
package com.velravio.ben10pe.neo.ads

import android.content.Context
import android.util.Log
import android.view.View
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * A helper class to load and show NativeAd ads.
 */
internal class NativeAdPresenter(context: Context, forNativeAdCallback: (NativeAd)->Unit,
                                 view: TemplateView, style: NativeTemplateStyle?) {

    private val adLoader: AdLoader = AdLoader.Builder(context, AD_ID_NATIVE).forNativeAd {
        forNativeAdCallback (it)
        // A null style leaves the template's current styling unchanged.
        style?.let { it1 -> view.setStyles (it1) }
        view.setNativeAd(it)
    }
    .withAdListener(object: AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            Log.d(TAG_NATIVE, "The native ad is loaded.")
            view.visibility = View.VISIBLE
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_NATIVE, "The native ad is failed to load: ${adError.responseInfo}")
            view.visibility = View.GONE
        }
    })
    .withNativeAdOptions(NativeAdOptions.Builder().build())
    .build()

    fun loadNative(adRequest: AdRequest) {
        adLoader.loadAd(adRequest)
    }

}
