/*
 * First step screen. Next opens Activity2 behind an interstitial ad, Back closes this screen, and
 * About mod opens AboutModActivity with no ad. Its ad setup and showInterstitial flow repeat
 * MainActivity's: a loading overlay with a 3000 ms progress animation is shown, then the next
 * screen starts and the ad is shown, either at once when one is loaded or after a load request and
 * a 3000 ms wait.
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
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.velravio.ben10pe.neo.R
import com.velravio.ben10pe.neo.about.AboutModActivity
import com.velravio.ben10pe.neo.ads.AdsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Activity1 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_1)

        findViewById<AppCompatButton>(R.id.button_next).setOnClickListener { showNextScreen() }
        // Inside the lambda, super calls AppCompatActivity's back handling for this activity,
        // which closes it and returns to the previous screen.
        findViewById<AppCompatButton>(R.id.button_back).setOnClickListener { super.onBackPressed() }
        findViewById<AppCompatButton>(R.id.button_about_mod).setOnClickListener {
            startActivity(Intent(this, AboutModActivity::class.java))
        }

        initAds()
    }

    private fun initAds() {
        AdsProvider.initInterstitial(this)
        // A native ad that arrives after this activity is destroyed is released at once instead of
        // being kept.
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
        showInterstitial(Intent(this, Activity2::class.java))
    }

    private fun showInterstitial(intent: Intent) {
        showLoadingLayout()

        // When an ad is ready, the overlay shown just above is hidden again right away.
        if (AdsProvider.isInterstitialLoaded()) {
            startActivity(intent)
            AdsProvider.showInterstitial(this)
            hideLoadingLayout()
        } else {
            // Tied to lifecycleScope, so destroying this screen during the 3000 ms wait cancels
            // the coroutine before the next screen starts.
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@Activity1)
                delay(3000)
                startActivity(intent)
                AdsProvider.showInterstitial(this@Activity1)
                hideLoadingLayout()
            }
        }
    }

    private fun showLoadingLayout() {
        // Resetting to 0 lets each tap replay the fill from empty.
        findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0f
        findViewById<CircularProgressBar>(R.id.circularProgressBar).setProgressWithAnimation(100f, 3000)
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = false
    }

    /**
     * Undoes both changes made by showLoadingLayout; both showInterstitial paths call it after
     * starting the next screen.
     */
    private fun hideLoadingLayout() {
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = true
    }
}
