/*
 * Wraps one AdMob banner view whose unit id and size are fixed at construction; the caller then
 * attaches it to a container, which is made visible, and loads a request into it.
 */
package com.velravio.ben10pe.neo.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * A helper class to programmatically add BannerAds in an adaptive format.
 */
internal class AdaptiveBannerAdPresenter(context: Context, adSize: AdSize) {
    private val adView = AdView(context)

    init {
        adView.adUnitId = AD_ID_BANNER
        adView.setAdSize(adSize)
    }

    fun addViewToViewContainer(adViewContainer: ViewGroup) {
        adViewContainer.addView(adView)
        adViewContainer.visibility = View.VISIBLE
    }

    fun loadAdView(adRequest: AdRequest) {
        adView.loadAd(adRequest)
    }
}
