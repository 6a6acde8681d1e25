/*
 * Saves a zip bundled in the app's assets to a location the user picks, usually after a rewarded
 * ad. The download button leads to showAdBeforeDownloading, which either opens a confirmation
 * dialog, waits three seconds for the ad to load, or reports a network error. The dialog's
 * positive button, or the reward callback, then calls createFile to open the system
 * create-document picker. onActivityResult stores the picked Uri in fileUri and calls
 * beginDownload, which copies the asset and posts a notification, or deletes the document on
 * failure. fileUri survives recreation through the saved instance state.
 */
package com.velravio.ben10pe.neo.download

import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.velravio.ben10pe.neo.R
import com.velravio.ben10pe.neo.about.AboutModActivity
import com.velravio.ben10pe.neo.ads.AdsProvider
import com.velravio.ben10pe.neo.ads.TAG_REWARDED

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadActivity : AppCompatActivity() {

    companion object {
        const val TAG = "TAG_DOWNLOAD_MOD"
        /**
         * Request code passed to startActivityForResult in createFile and checked in
         * onActivityResult, so only the picker's result starts a copy.
         */
        const val CREATE_FILE = 1111
        /**
         * A fixed id means each successful copy replaces the previous notification instead of
         * adding another.
         */
        private const val NOTIFY_ID = 1001
        /**
         * Used as both the channel id and its user-visible name.
         */
        private const val CHANNEL_ID = "notifications"
        private const val KEY_FILE_URI = "key_file_uri"
    }

    /**
     * Built by initDialog in onCreate; it must exist before any download click reaches
     * showAdBeforeDownloading, or the lateinit access throws.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Document chosen in the picker; it stays null until a RESULT_OK result carries data, and it
     * is read by beginDownload and deleteCreatedFile.
     */
    private var fileUri: Uri? = null

    /**
     * The result of this function will be seen in onActivityResult();
     * once the file is successfully written, showNotification() is called.
     */
    private val onUserEarnedRewardListener = OnUserEarnedRewardListener { reward ->
        // user earned reward
        Log.d(TAG_REWARDED, "User earned the reward.")
        createFile() // after ads, then we see new window where we can create file
    }

    /**
     * Serves as both the asset path opened in beginDownload and the suggested title in the picker,
     * so the asset must exist under exactly this name.
     */
    private val modFileName = "ben_alien.zip"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)

        findViewById<AppCompatButton>(R.id.button_about_mod).setOnClickListener {
            startActivity(Intent(this, AboutModActivity::class.java))
        }
        findViewById<AppCompatButton>(R.id.button_rate).setOnClickListener {
            rateApp()
        }
        findViewById<AppCompatButton>(R.id.button_download).setOnClickListener {
            prepareDownloading()
        }

        initAds()
        initDialog()

        // Restores the picked document after recreation, so later calls that read fileUri still
        // see it.
        savedInstanceState?.run {
            fileUri = getParcelable(KEY_FILE_URI)
        }
    }

    private fun rateApp() {
        val appPackageName = packageName
        // The store app's scheme is tried first; if no activity handles it,
        // ActivityNotFoundException switches to the web page for the same package.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_FILE_URI, fileUri)
    }

    private fun initAds() {
        // If the native ad arrives after the activity is destroyed, it is destroyed at once
        // instead of being bound to a dead screen.
        AdsProvider.initNative(
            context = this,
            forNativeAdCallback = { nativeAd ->
                if (isDestroyed) nativeAd.destroy()
            },
            view = findViewById(R.id.native_template),
            style = NativeTemplateStyle.Builder()
                .withMainBackgroundColor(
                    ColorDrawable(resources.getColor(R.color.colorCommonBackground))
                ).build()
        )

        // Loading starts in onCreate so the rewarded ad may already be ready when the download
        // button is pressed.
        AdsProvider.initRewarded(this)
    }

    private fun initDialog() {
        // setCancelable(false) means only the two buttons can close the dialog.
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.rewarded_dialog_message)
            .setNegativeButton(R.string.rewarded_dialog_neg_button) { dlg, _ ->
                dlg.cancel()
            }.setPositiveButton(R.string.rewarded_dialog_pos_button) { _, _ ->
                // show ads, when ads done loading, we will ask for create file screen
                if (AdsProvider.isRewardedLoaded()) {
                    AdsProvider.showRewarded(
                        this,
                        onUserEarnedRewardListener
                    )
                } else {
                    // Without a loaded ad and with no network error reported, the file is created
                    // without an ad; with a network error, nothing happens.
                    if (!AdsProvider.isRewardedNetworkError()) {
                        createFile()
                    }
                }

            }.setCancelable(false)
            .create()
    }

    private fun prepareDownloading() {
        showAdBeforeDownloading()
    }

    private fun showAdBeforeDownloading() {
        // Three cases: ad loaded shows the dialog; network error shows a toast and retries
        // loading; otherwise loading starts and the result is checked after a wait.
        if (AdsProvider.isRewardedLoaded()) {
            dialog.show()
        } else {
            if (AdsProvider.isRewardedNetworkError()) {
                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT)
                    .show()
                // Retrying here lets a later press find a loaded ad.
                AdsProvider.loadRewarded(this) // load the ads to init the rewarded ad
            } else {
                showLoadingLayout()
                AdsProvider.loadRewarded(this) // load the ads to init the rewarded ad

                /**
                 * Show dialog in case loaded, otherwise if we have error, don't show dialogue
                 */
                lifecycleScope.launch(Dispatchers.Main) {
                    // The 3000 ms wait matches the progress animation in showLoadingLayout. After
                    // it, the same rule as the dialog's positive button applies. lifecycleScope
                    // cancels this if the activity is destroyed first.
                    delay(3000)
                    hideLoadingLayout()

                    if (AdsProvider.isRewardedLoaded()) {
                        dialog.show()
                    } else {
                        if (!AdsProvider.isRewardedNetworkError()) {
                            createFile()
                        }
                    }
                }
            }
        }
    }

    private fun createFile() {
        // CATEGORY_OPENABLE asks for a document that can be opened as a stream. EXTRA_TITLE only
        // suggests the name, so the user may rename it.
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/zip"
            putExtra(Intent.EXTRA_TITLE, modFileName)
        }.run {
            startActivityForResult(this, CREATE_FILE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        // A cancelled picker or any other request code is only logged, and fileUri keeps its
        // previous value.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK) {
            // A result with no data Uri does nothing.
            resultData?.data?.also { uri ->
                Log.d(TAG, "onActivityResult: $uri")
                fileUri = uri
                beginDownload()
            }
        } else {
            // What if we press BACK button
            Log.d(
                TAG, "onActivityResult: " +
                        "\nrequestCode: $requestCode " +
                        "\nresultCode: $resultCode " +
                        "\nresultData: $resultData"
            )
        }
    }

    private fun beginDownload() {
        fileUri?.also { uri ->
            showLoadingLayout()

            try {
                // Both use blocks close their streams even when copyTo throws.
                assets.open(modFileName).use { inputStream ->
                    // Mode "wt" truncates the document, so a picked existing file is replaced.
                    contentResolver.openOutputStream(uri, "wt")!!.use { os ->
                        inputStream.copyTo(os)
                    }
                }

                // The notification is posted only after the whole copy finishes without an
                // IOException.
                showNotification()
                hideLoadingLayout()
            } catch (e: IOException) {
                Log.e(TAG, "Failed to copy asset file: $fileUri", e)
                Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show()
                hideLoadingLayout()
                // On failure, the partly written document is removed through DocumentsContract so
                // the user is not left with a truncated zip.
                deleteCreatedFile()
            }
        }
    }

    private fun showNotification() {
        Toast.makeText(this, getString(R.string.toast_downloaded_text), Toast.LENGTH_SHORT)
            .show()

        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Oreo and upper have notif channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not duplicate it, so this runs on every
            // success. It is required from Android O, where notifications need a channel.
            val channel = NotificationChannel(
                CHANNEL_ID, CHANNEL_ID,
                NotificationManager.IMPORTANCE_HIGH
            )
            mNotificationManager.createNotificationChannel(channel)
        }

        // Tapping the notification opens the system downloads view.
        val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        val pi = PendingIntent.getActivity(this, 0, intent, 0)
        val mBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.notif_title))
                .setContentText(getString(R.string.notif_body))
                .setContentIntent(pi)

        mNotificationManager.notify(NOTIFY_ID, mBuilder.build())
    }

    private fun deleteCreatedFile() {
        fileUri?.also { uri ->
            DocumentsContract.deleteDocument(contentResolver, uri)
        }
    }

    private fun showLoadingLayout() {
        // The progress is reset to 0 and then animated to 100 over 3000 ms, so each show restarts
        // the animation.
        findViewById<CircularProgressBar>(R.id.circularProgressBar).apply {
            progress = 0f
            setProgressWithAnimation(100f, 3000) // =3s
        }

        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = false
    }

    private fun hideLoadingLayout() {
        // Reverses showLoadingLayout; it is called on both the success and the failure path of
        // beginDownload and after the wait in showAdBeforeDownloading.
        findViewById<FrameLayout>(R.id.loading_layout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.main_layout).isEnabled = true
    }

    private fun showNetworkError() {
        Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show()
    }
}
