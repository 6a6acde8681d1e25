/*
 * Ends the splash by starting MainActivity once App reports the ad is done.
 */
package com.velravio.ben10pe.neo.splash

import com.velravio.ben10pe.neo.app.App

class SplashAdCompleteListener(private val activity: SplashScreenActivity) : App.OnShowAdCompleteListener {
    override fun onShowAdComplete() {
        activity.startMainActivity()
    }
}
