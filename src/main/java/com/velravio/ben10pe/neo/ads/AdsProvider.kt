/*
 * Acts as the app-wide entry point to ads, holding one presenter per format and one AdRequest that
 * every load reuses. Each init method builds a fresh presenter and starts a load at once. The
 * load, show and status methods then pass the call to that presenter. The banner, interstitial and
 * rewarded presenters are lateinit, so calling their other methods before the matching init throws
 * UninitializedPropertyAccessException.
 */
package com.velravio.ben10pe.neo.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Ads provider class implements access to all ads types
 */
object AdsProvider {
    private lateinit var mRewardedAd : RewardedAdPresenter
    private lateinit var mInterstitialAd : InterstitialAdPresenter
    private lateinit var mAdView: AdaptiveBannerAdPresenter
    private var mNativeAd: NativeAdPresenter?= null
    /**
     * Built once and reused for all formats, so every load sends the same request options.
     */
    private val adRequest: AdRequest = AdRequest.Builder().build()

    fun isInterstitialLoaded (): Boolean {
        return mInterstitialAd.isLoaded
    }
    fun initInterstitial (context: Context) {
        mInterstitialAd = InterstitialAdPresenter()
        loadInterstitial(context)
    }
    fun loadInterstitial (context: Context) {
        mInterstitialAd.loadInter (context, adRequest)
    }
    fun showInterstitial (activityContext: Activity) {
        mInterstitialAd.showInter (activityContext)
    }

    fun initAdView (context: Context, adSize: AdSize, adViewContainer: ViewGroup) {
        mAdView = AdaptiveBannerAdPresenter (context, adSize)
        mAdView.addViewToViewContainer (adViewContainer)
        loadAdView()
    }
    fun loadAdView () {
        mAdView.loadAdView (adRequest)
    }

    /**
     * Reflects only past load results: it is true after a network-error failure and cleared by a
     * later successful load.
     */
    fun isRewardedNetworkError (): Boolean {
        return mRewardedAd.isNetworkError
    }
    fun isRewardedLoaded (): Boolean {
        return mRewardedAd.isLoaded
    }
    fun initRewarded (context: Context) {
        mRewardedAd = RewardedAdPresenter()
        loadRewarded (context)
    }
    fun loadRewarded (context: Context) {
        mRewardedAd.loadRewarded (context, adRequest)
    }
    fun showRewarded (activityContext: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        mRewardedAd.showRewarded (activityContext, onUserEarnedRewardListener)
    }

    /**
     * Native has no separate load or show call here; the presenter renders into the given
     * TemplateView itself once an ad arrives.
     */
    public fun initNative (context: Context, forNativeAdCallback: (NativeAd)-> Unit,
                    view: TemplateView, style: NativeTemplateStyle?) {
        mNativeAd = NativeAdPresenter (context, forNativeAdCallback, view, style)
        mNativeAd!!.loadNative (adRequest)
    }
}
