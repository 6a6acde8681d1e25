/*
 * Splash screen that runs a three-second countdown next to a 3000 ms progress animation, then
 * hands off to App to show an app-open ad. The ad path reaches MainActivity through
 * SplashAdCompleteListener. If the application object is not an App, MainActivity starts directly.
 */
package com.velravio.ben10pe.neo.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.velravio.ben10pe.neo.R
import com.velravio.ben10pe.neo.ads.TAG_APP_OPEN
import com.velravio.ben10pe.neo.app.App
import com.velravio.ben10pe.neo.main.MainActivity

class SplashScreenActivity : AppCompatActivity() {

    companion object {
        /**
         * In seconds; createTimer multiplies it by 1000, giving 3000 ms to match the progress
         * animation.
         */
        const val COUNTER_TIME = 3L
    }

    private var secondsRemaining: Long = 0
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)

        findViewById<CircularProgressBar>(R.id.cp_bar).setProgressWithAnimation(100f, 3000)

        createTimer(COUNTER_TIME)
    }

    /*
         Main method which is handling changes in Splash Screen
     */
    private fun createTimer(seconds: Long) {
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: with 2400 ms left, 2400 / 1000 + 1 = 3.
                secondsRemaining = (millisUntilFinished / 1000) + 1
            }

            override fun onFinish() {
                secondsRemaining = 0
                // Copying the application property into a local val lets the is App check
                // smart-cast it for the call below.
                val application = application

                /**
                 * startMainActivity() is called by SplashAdCompleteListener
                 */
                if (application is App) {
                    application.showAdIfAvailable(
                        this@SplashScreenActivity,
                        SplashAdCompleteListener(this@SplashScreenActivity)
                    )
                } else {
                    Log.e(TAG_APP_OPEN, "Failed to cast application.")
                    startMainActivity()
                }
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // A splash that is left before the timer ends shows no ad and starts nothing.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Start MainActivity method
     */
    fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }
}
