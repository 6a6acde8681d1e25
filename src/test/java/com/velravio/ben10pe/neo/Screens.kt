/*
 * Drives each screen on the main looper: open resumes an activity and click taps a view, and both
 * then idle so posted work, such as ad answers, runs before the test looks.
 */
package com.velravio.ben10pe.neo

import android.app.Activity
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.StandInAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the screen tests share: the ads stand-in served again after each test, and the main looper. */
@RunWith(RobolectricTestRunner::class)
abstract class Screens {
    @After
    fun serveAds() {
        StandInAds.loadErrorCode = null
    }

    /**
     * Runs tasks due within millis on the paused main looper; 0 runs only what is due now.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { idle() }

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    fun Activity.visibilityOf(id: Int) = findViewById<View>(id).visibility

    /**
     * nextStartedActivity removes the intent it returns, so each call checks the next start; with
     * none, null fails the match.
     */
    fun assertStarted(type: Class<*>, from: Activity) =
        assertEquals(type.name, shadowOf(from).nextStartedActivity?.component?.className)
}
