/*
 * Drives AdsProvider's banner, interstitial and rewarded ads through StandInAds, whose loads
 * answer only when the main looper runs. Each check before idle() sees the state before the
 * answer, and each check after sees it after. loadRewarded sets the outcome of one load and runs
 * it to its answer.
 */
package com.velravio.ben10pe.neo

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.StandInAds
import com.velravio.ben10pe.neo.about.AboutModActivity
import com.velravio.ben10pe.neo.ads.AD_ID_BANNER
import com.velravio.ben10pe.neo.ads.AdsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AdsProviderTest : Screens() {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun bannerIsAddedShownAndLoaded() {
        // Starting GONE lets the next check show that initAdView makes the container visible.
        val container = FrameLayout(context).apply { visibility = View.GONE }
        AdsProvider.initAdView(context, AdSize(320, 50), container)
        val banner = container.getChildAt(0) as AdView
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(AD_ID_BANNER, banner.adUnitId)
        // The banner gets its text only when its load answers, so it stays empty until the looper
        // runs.
        idle()
        assertTrue(banner.text.isNotEmpty())
    }

    @Test
    fun interstitialIsShownOnce() {
        AdsProvider.initInterstitial(context)
        assertFalse(AdsProvider.isInterstitialLoaded())
        idle()
        assertTrue(AdsProvider.isInterstitialLoaded())
        AdsProvider.showInterstitial(open(AboutModActivity::class.java))
        // Even if showing starts a reload, that answer waits for the looper, so the flag reads
        // false.
        assertFalse(AdsProvider.isInterstitialLoaded())
    }

    private fun loadRewarded(errorCode: Int?) {
        StandInAds.loadErrorCode = errorCode
        AdsProvider.loadRewarded(context)
        idle()
    }

    @Test
    fun rewardedNetworkErrorIsSetOnlyByNetworkErrorAndClearedOnlyByLoad() {
        // A failed first load with an internal error must not count as a network error.
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR
        AdsProvider.initRewarded(context)
        idle()
        assertFalse(AdsProvider.isRewardedNetworkError())
        loadRewarded(AdRequest.ERROR_CODE_NETWORK_ERROR)
        assertTrue(AdsProvider.isRewardedNetworkError())
        // A no-fill failure leaves the flag as the earlier network error set it.
        loadRewarded(AdRequest.ERROR_CODE_NO_FILL)
        assertTrue(AdsProvider.isRewardedNetworkError())
        assertFalse(AdsProvider.isRewardedLoaded())
        loadRewarded(null)
        assertFalse(AdsProvider.isRewardedNetworkError())
        assertTrue(AdsProvider.isRewardedLoaded())

        var rewards = 0
        // The test ad reports its reward during show, so the count is 1 right after the call.
        AdsProvider.showRewarded(open(AboutModActivity::class.java)) { rewards++ }
        assertEquals(1, rewards)
        assertFalse(AdsProvider.isRewardedLoaded())
    }
}
