/*
 * Walks the three how-to steps and the about screen. assertStep taps next, about and back on one
 * step in turn, and each assertStarted takes that tap's started activity off the queue before the
 * next tap, so each check sees only its own start.
 */
package com.velravio.ben10pe.neo

import android.app.Activity
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandInAds
import com.velravio.ben10pe.neo.about.AboutModActivity
import com.velravio.ben10pe.neo.download.DownloadActivity
import com.velravio.ben10pe.neo.steps.Activity1
import com.velravio.ben10pe.neo.steps.Activity2
import com.velravio.ben10pe.neo.steps.Activity3
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StepsTest : Screens() {
    /** Next leads to [next]; about opens the about screen; back closes the step. */
    private fun assertStep(step: Activity, next: Class<*>) {
        step.click(R.id.button_next)
        assertStarted(next, step)
        step.click(R.id.button_about_mod)
        assertStarted(AboutModActivity::class.java, step)
        // Back is expected to finish the step, not start anything.
        step.click(R.id.button_back)
        assertTrue(step.isFinishing)
    }

    @Test
    fun step1LeadsToStep2BehindInterstitial() {
        assertStep(open(Activity1::class.java), Activity2::class.java)
    }

    @Test
    fun step2LeadsToStep3WithoutWaitingForAnAd() {
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_NO_FILL
        // Even with every ad load failing, next must start step 3 at once, with no overlay wait.
        assertStep(open(Activity2::class.java), Activity3::class.java)
    }

    @Test
    fun step3AsksForRatingOnSecondVisitAndLeadsToDownload() {
        open(Activity3::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        // A second visit to step 3 in the same test is expected to show the RatingDialog.
        val step = open(Activity3::class.java)
        assertTrue((ShadowDialog.getLatestDialog() as RatingDialog).isShowing)
        assertStep(step, DownloadActivity::class.java)
    }

    @Test
    fun aboutBackCloses() {
        val about = open(AboutModActivity::class.java)
        about.click(R.id.back)
        assertTrue(about.isFinishing)
    }
}
