/*
 * Second screen of the step sequence, with buttons to go forward to Activity3, go back, or open
 * AboutModActivity, plus a native ad. Next starts Activity3 directly, with no ad or loading
 * overlay in between. When the screen is created, initAds fills the native template view with the
 * common background colour. The only state used is the views in R.layout.activity_2, looked up by
 * id each time they are needed.
 */
package com.velravio.ben10pe.neo.steps

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.nativead.NativeAd
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.velravio.ben10pe.neo.R
import com.velravio.ben10pe.neo.about.AboutModActivity
import com.velravio.ben10pe.neo.ads.AdsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Activity2 : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_2)

    // Next goes straight to Activity3, without waiting on any interstitial.
    findViewById<AppCompatButton>(R.id.button_next)
        .setOnClickListener { showNextScreen() }

    findViewById<AppCompatButton>(R.id.button_back)
        .setOnClickListener { onBackPressed() }

    findViewById<AppCompatButton>(R.id.button_about_mod)
        .setOnClickListener { startActivity(Intent(this, AboutModActivity::class.java)) }

    initAds()
  }

  /**
   * Only the native ad is set up here; AdsProvider.initInterstitial is not called on this screen.
   */
  private fun initAds() {
    // If an ad arrives after the activity is already destroyed, the callback destroys that ad
    // rather than keeping it alive.
    val nativeAdCallback: (NativeAd) -> Unit = { if (isDestroyed) it.destroy() }
    // The colour comes from resources, so the native template background matches the rest of the
    // screen.
    val colorDrawable = ColorDrawable(resources.getColor(R.color.colorCommonBackground))
    val styles = NativeTemplateStyle.Builder()
        .withMainBackgroundColor(colorDrawable)
        .build()
    AdsProvider.initNative(this, nativeAdCallback, findViewById(R.id.native_template), styles)
  }

  private fun showNextScreen() {
    startActivity(Intent(this, Activity3::class.java))
  }

  private fun showInterstitial(newIntent: Intent) {
    showLoadingLayout()
    if (AdsProvider.isInterstitialLoaded()) {
      startActivity(newIntent)
      AdsProvider.showInterstitial(this)
      hideLoadingLayout()
    } else lifecycleScope.launch(Dispatchers.Main) {
      AdsProvider.loadInterstitial(this@Activity2)
      // Give the interstitial time to load before showing it
      delay(3000)
      AdsProvider.showInterstitial(this@Activity2)
      startActivity(newIntent)
      hideLoadingLayout()
    }
  }

  private fun showLoadingLayout() {
    findViewById<CircularProgressBar>(R.id.circularProgressBar)
        .setProgressWithAnimation(100f, 3000)
    findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0f
    findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
    findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = false
  }

  private fun hideLoadingLayout() {
    findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = true
  }

}
