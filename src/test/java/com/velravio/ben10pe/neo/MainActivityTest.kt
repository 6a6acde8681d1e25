/*
 * Checks MainActivity's how-to button, rate button and native template against StandInAds. With
 * ads served, open's idle has already answered the interstitial and native loads; a failing code
 * set before open makes those loads fail instead.
 */
package com.velravio.ben10pe.neo

import android.view.View
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandInAds
import com.velravio.ben10pe.neo.main.MainActivity
import com.velravio.ben10pe.neo.steps.Activity1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : Screens() {
    @Test
    fun howToStartsStep1AtOnceWhenInterstitialIsReady() {
        val main = open(MainActivity::class.java)
        main.click(R.id.button_how_to)
        // The test interstitial is dismissed as soon as it is shown, so the step starts within the
        // click and the overlay never stays up.
        assertStarted(Activity1::class.java, main)
        assertEquals(View.GONE, main.visibilityOf(R.id.loading_layout))
    }

    @Test
    fun howToWaitsBehindOverlayWhenNoInterstitial() {
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_NO_FILL
        val main = open(MainActivity::class.java)
        main.click(R.id.button_how_to)
        assertEquals(View.VISIBLE, main.visibilityOf(R.id.loading_layout))
        assertNull(shadowOf(main).nextStartedActivity)
        // Moving the clock 3100 ms ends the overlay's wait; until then nothing was started.
        idle(3100)
        assertStarted(Activity1::class.java, main)
        assertEquals(View.GONE, main.visibilityOf(R.id.loading_layout))
    }

    @Test
    fun rateOpensStoreApp() {
        val main = open(MainActivity::class.java)
        main.click(R.id.button_rate)
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun nativeTemplateShowsLoadedAdAndHidesWhenLoadFails() {
        val shown = open(MainActivity::class.java).findViewById<TemplateView>(R.id.native_template)
        assertEquals(View.VISIBLE, shown.visibility)
        assertTrue(shown.text.isNotEmpty())

        // Set before the second open, so that screen's native load fails and its template is
        // hidden.
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_NO_FILL
        assertEquals(View.GONE, open(MainActivity::class.java).visibilityOf(R.id.native_template))
    }

    @Test
    fun nativeAdArrivingAfterScreenIsDestroyedIsDestroyed() {
        // create() alone leaves the native load's answer queued until after destroy; the assertion
        // expects that late ad to add no text to the template.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val template = controller.get().findViewById<TemplateView>(R.id.native_template)
        controller.destroy()
        idle()
        assertTrue(template.text.isEmpty())
    }
}
