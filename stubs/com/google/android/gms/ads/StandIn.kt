// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. There is no ad network:
// each load answers afterwards on the main thread, with a test ad unless StandInAds says otherwise.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * The stand-in's one switch: null serves a test ad on every load; an AdRequest.ERROR_CODE_ value
 * makes every load fail with that code.
 */
object StandInAds {
    var loadErrorCode: Int? = null

    internal fun answer(onLoaded: () -> Unit, onFailed: (LoadAdError) -> Unit) {
        val code = loadErrorCode
        Handler(Looper.getMainLooper()).post {
            if (code == null) onLoaded() else onFailed(LoadAdError(code, "Stand-in load failed", "no ad network"))
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String, val responseInfo: String?) : AdError(code, message)

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** A full-screen test ad: showing it reports shown, runs [whileShown], then reports dismissed. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    protected fun present(activity: Activity, whileShown: () -> Unit = {}) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        whileShown()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdSize(val width: Int, val height: Int)

/** A banner: a text view that shows a test banner once its load answers. */
class AdView(context: Context) : TextView(context) {
    var adUnitId: String? = null

    fun setAdSize(adSize: AdSize) {
        setHeight(adSize.height)
    }

    fun loadAd(adRequest: AdRequest) {
        StandInAds.answer({ text = "Test banner ad" }, { text = null })
    }
}
