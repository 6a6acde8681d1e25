/*
 * Holds the shared ad settings: a compile-time flag named usingAds, one log tag per ad format, and
 * the ad unit ids that each presenter passes to the SDK.
 */
package com.velravio.ben10pe.neo.ads

/**
 * Contains ad units ids and current ad mode.
 */

const val usingAds = true

const val TAG_INTER = "ADS_INTERSTITIAL"
const val TAG_REWARDED = "ADS_REWARDED"
const val TAG_NATIVE = "ADS_NATIVE"
const val TAG_APP_OPEN = "ADS_APP_OPEN"
const val TAG_BANNER = "ADS_BANNER"

const val AD_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID"
const val AD_ID_REWARDED = "YOUR_REWARDED_AD_UNIT_ID"
const val AD_ID_APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID"
const val AD_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID"
const val AD_ID_NATIVE = "YOUR_NATIVE_AD_UNIT_ID"
