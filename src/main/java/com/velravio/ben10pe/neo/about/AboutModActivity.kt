/*
 * Shows the about-mod layout and makes its back button close this screen through the default back
 * handling.
 */
package com.velravio.ben10pe.neo.about

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.velravio.ben10pe.neo.R

/**
 * Screen with information about mod.
 */
class AboutModActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_mod)
        val cancelButton = findViewById<Button>(R.id.back)
        // Calls the superclass back handling directly, so nothing in this class runs in between.
        cancelButton.setOnClickListener { super.onBackPressed() }
    }
}
