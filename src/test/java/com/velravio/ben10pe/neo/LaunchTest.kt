package com.velravio.ben10pe.neo

import android.animation.ValueAnimator
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandInAds
import com.velravio.ben10pe.neo.app.App
import com.velravio.ben10pe.neo.main.MainActivity
import com.velravio.ben10pe.neo.splash.SplashScreenActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LaunchTest : Screens() {
    @Test
    fun splashOpensMainAfterThreeSecondsWithAndWithoutAppOpenAd() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // Robolectric ends the ring's animation by moving the clock past it; with animations off
        // the clock moves only as the test says.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        // The app-open ad loaded as the app started is shown by the first splash; the reload fails,
        // so the second splash finds none.
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_NO_FILL
        repeat(2) {
            val splash = open(SplashScreenActivity::class.java)
            assertNotNull(splash.findViewById(R.id.cp_bar))
            idle(2800)
            assertNull(shadowOf(splash).nextStartedActivity)
            idle(300)
            assertStarted(MainActivity::class.java, splash)
            assertTrue(splash.isFinishing)
        }
    }
}
