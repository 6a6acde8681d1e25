/*
 * Home screen: one button opens the first step screen behind an interstitial ad, the other opens
 * this app's store listing. onCreate wires both buttons, then sets up the interstitial and a
 * native ad in the native_template view through AdsProvider. A tap on the step button goes through
 * showNextScreen to showInterstitial, which first shows a loading overlay whose progress bar fills
 * over 3000 ms. With an ad already loaded the next screen starts at once; otherwise a load is
 * requested and the same steps run after the wait, and both paths then hide the overlay.
 */
package com.velravio.ben10pe.neo.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.velravio.ben10pe.neo.R
import com.velravio.ben10pe.neo.ads.AdsProvider
import com.velravio.ben10pe.neo.steps.Activity1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        findViewById<AppCompatButton>(R.id.button_how_to).setOnClickListener { showNextScreen() }
        findViewById<AppCompatButton>(R.id.button_rate).setOnClickListener { rateApp() }

        initAds()
    }

    private fun rateApp() {
        val uri = Uri.parse("market://details?id=${packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // The market: scheme is tried first so the store app opens; if no activity handles it, the
        // ActivityNotFoundException branch opens the store's web page for the same package id.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                )
            )
        }
    }

    private fun initAds() {
        AdsProvider.initInterstitial(this)
        // The callback receives the loaded native ad; if this activity is already destroyed by
        // then, the ad is released at once because no screen is left to show it.
        AdsProvider.initNative(this, { nativeAd ->
            if (isDestroyed) {
                nativeAd.destroy()
            }
        }, findViewById(R.id.native_template),
            NativeTemplateStyle.Builder().withMainBackgroundColor(
                ColorDrawable(
                    resources.getColor(
                        R.color.colorCommonBackground
                    )
                )
            ).build())
    }

    private fun showNextScreen() {
        showInterstitial(Intent(this, Activity1::class.java))
    }

    private fun showInterstitial(intent: Intent) {
        showLoadingLayout()

        if (AdsProvider.isInterstitialLoaded()) {
            startActivity(intent)
            AdsProvider.showInterstitial(this)
            hideLoadingLayout()
        } else {
            // The wait runs in lifecycleScope, so if the activity is destroyed before 3000 ms
            // pass, the coroutine is cancelled and nothing is started.
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@MainActivity)
                // Waits as long as the 3000 ms progress animation before moving on and showing the
                // ad over the next screen.
                delay(3000)
                startActivity(intent)
                AdsProvider.showInterstitial(this@MainActivity)
                hideLoadingLayout()
            }
        }
    }

    private fun showLoadingLayout() {
        // Progress is reset to 0 so that each tap replays the animation from empty rather than
        // starting at 100.
        findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0f
        findViewById<CircularProgressBar>(R.id.circularProgressBar).setProgressWithAnimation(100f, 3000)
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = false
    }

    private fun hideLoadingLayout() {
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = true
    }
}
