/*
 * Third screen of the step sequence, leading on to DownloadActivity, with an interstitial ad shown
 * on the way. onCreate wires the buttons, prepares the interstitial and native ads, and builds and
 * shows a rating dialog. Pressing Next calls showInterstitial, which covers the screen with a
 * loading overlay. If the interstitial has already loaded, it starts DownloadActivity and shows
 * the ad at once. Otherwise it starts loading, waits 3 seconds, then does the same.
 * hideLoadingLayout removes the overlay on both paths.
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
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.nativead.NativeAd
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.velravio.ben10pe.neo.R
import com.velravio.ben10pe.neo.about.AboutModActivity
import com.velravio.ben10pe.neo.ads.AdsProvider
import com.velravio.ben10pe.neo.download.DownloadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Activity3 : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_3)

    findViewById<AppCompatButton>(R.id.button_next)
        .setOnClickListener { showNextScreen() }

    findViewById<AppCompatButton>(R.id.button_back)
        .setOnClickListener { onBackPressed() }

    findViewById<AppCompatButton>(R.id.button_about_mod)
        .setOnClickListener { startActivity(Intent(this, AboutModActivity::class.java)) }

    initAds()
    // A rating dialog is built and shown on every onCreate with session(2), and its submit handler
    // is empty.
    RatingDialog.Builder(this)
        .session(2)
        .onRatingBarFormSumbit { }
        .build()
        .show()
  }

  private fun initAds() {
    // The interstitial starts loading as soon as the screen opens, so isInterstitialLoaded may
    // already be true by the time Next is pressed.
    AdsProvider.initInterstitial(this)
    val nativeAdCallback: (NativeAd) -> Unit = { if (isDestroyed) it.destroy() }
    val colorDrawable = ColorDrawable(resources.getColor(R.color.colorCommonBackground))
    val styles = NativeTemplateStyle.Builder()
        .withMainBackgroundColor(colorDrawable)
        .build()
    AdsProvider.initNative(this, nativeAdCallback, findViewById(R.id.native_template), styles)
  }

  private fun showNextScreen() {
    val intent = Intent(this, DownloadActivity::class.java)
    showInterstitial(intent)
  }

  /**
   * There are two paths: if the ad is loaded, everything happens right away; if not, the same
   * steps run inside a coroutine after a fixed 3000 ms wait.
   */
  private fun showInterstitial(newIntent: Intent) {
    showLoadingLayout()
    if (AdsProvider.isInterstitialLoaded()) {
      startActivity(newIntent)
      AdsProvider.showInterstitial(this)
      hideLoadingLayout()
    } else lifecycleScope.launch(Dispatchers.Main) {
      AdsProvider.loadInterstitial(this@Activity3)
      // Give the interstitial time to load before showing it
      delay(3000)
      startActivity(newIntent)
      // This call is made after the wait whether or not loading finished within the 3 seconds.
      AdsProvider.showInterstitial(this@Activity3)
      hideLoadingLayout()
    }
  }

  private fun showLoadingLayout() {
    // Progress is reset to 0 before animating to 100 over 3000 ms, so each showing of the overlay
    // fills the bar in step with the 3000 ms delay.
    findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0f
    findViewById<CircularProgressBar>(R.id.circularProgressBar)
        .setProgressWithAnimation(100f, 3000)
    findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
    // The main layout is disabled while the overlay is visible and enabled again in
    // hideLoadingLayout.
    findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = false
  }

  private fun hideLoadingLayout() {
    findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = true
  }

}
