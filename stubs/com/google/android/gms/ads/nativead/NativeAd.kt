// Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.StandInAds).
package com.google.android.gms.ads.nativead

/** A native test ad; destroying it releases its content. */
class NativeAd internal constructor() {
    var headline: String? = "Test native ad"
        private set

    fun destroy() {
        headline = null
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
