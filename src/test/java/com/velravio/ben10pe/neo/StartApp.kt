package com.velravio.ben10pe.neo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: Robolectric plays the host. Starts the manifest's MAIN/LAUNCHER activity under the
 * manifest's application, as the launcher does, lets the splash run, and prints the screen that
 * follows with the words on its buttons. Run it with: mvn -q surefire:test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val screen = launch(intent)
            println("Showing ${screen.javaClass.simpleName}: " + buttons(screen.window.decorView).joinToString())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            intent = if (screen.isFinishing) shadowOf(screen).nextStartedActivity else null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun buttons(view: View): List<String> = when (view) {
        is Button -> if (view.isShown) listOf("[${view.text}]") else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
