/*
 * Runs DownloadActivity's download path end to end. The button offers the rewarded ad in a dialog,
 * and the reward opens a create-document picker. The picked URI comes back as the activity result
 * and is filled through Documents, a provider registered under the document's authority. Tests
 * steer the ad with StandInAds and the provider with refuseWrites, then read toasts,
 * notifications, started intents and the provider's calls.
 */
package com.velravio.ben10pe.neo

import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandInAds
import com.velravio.ben10pe.neo.download.DownloadActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileNotFoundException

class DownloadActivityTest : Screens() {
    /** The documents app behind the picker: one file, whose writes may be refused, and its deletions. */
    class Documents : ContentProvider() {
        /**
         * Created empty, so a document nothing was copied into has length 0.
         */
        val file: File = File.createTempFile("document", ".zip")
        var refuseWrites = false
        val calls = mutableListOf<String>()

        /**
         * With refuseWrites set, opening the document throws, which is how these tests make the
         * copy fail.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            if (refuseWrites) throw FileNotFoundException(uri.toString())
            else ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))

        /**
         * Records each provider call by method name; DocumentsContract.deleteDocument reaches the
         * provider this way as android:deleteDocument.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? = null.also { calls += method }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Its authority, documents, is the one the provider below is registered under, so resolver
     * calls for this URI reach that instance. Its last segment is the file name the picker is
     * expected to suggest.
     */
    private val document = Uri.parse("content://documents/document/ben_alien.zip")
    private val documents = Robolectric.setupContentProvider(Documents::class.java, "documents")

    /**
     * Null when no dialog has been shown in this test.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    /** Download, accept the rewarded ad, and return the picker that the reward opens. */
    private fun DownloadActivity.openPicker(): Intent {
        click(R.id.button_download)
        // Accepts the rewarded ad; the test ad earns its reward while it is shown, and idle runs
        // what the reward posts.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Takes the picker off the queue of activities started for result, so a later call sees
        // the one after it.
        return shadowOf(this).nextStartedActivityForResult.intent
    }

    private fun DownloadActivity.pick(resultCode: Int) {
        // Delivers the picker's answer to the activity as its result for that intent, with the
        // document URI as data.
        shadowOf(this).receiveResult(openPicker(), resultCode, Intent().setData(document))
        idle()
    }

    private fun notifications(context: Context) =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun loadedAdIsOfferedAndItsRewardOpensPicker() {
        val screen = open(DownloadActivity::class.java)
        assertEquals(View.VISIBLE, screen.visibilityOf(R.id.native_template))
        screen.click(R.id.button_download)
        latestDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(latestDialog()!!.isShowing)
        assertNull(shadowOf(screen).nextStartedActivity)

        val picker = screen.openPicker()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        assertEquals("ben_alien.zip", picker.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun withoutAdPickerOpensAfterOverlay() {
        // With no rewarded ad the click shows the loading overlay instead of a dialog; idle(3100)
        // moves the clock past the overlay's wait, after which the picker starts.
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_NO_FILL
        val screen = open(DownloadActivity::class.java)
        screen.click(R.id.button_download)
        assertEquals(View.VISIBLE, screen.visibilityOf(R.id.loading_layout))
        assertNull(shadowOf(screen).nextStartedActivity)
        idle(3100)
        assertEquals(View.GONE, screen.visibilityOf(R.id.loading_layout))
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(screen).nextStartedActivity.action)
        assertNull(latestDialog())
    }

    @Test
    fun networkErrorIsToldAndAdReloaded() {
        // The load made as the screen opens fails with a network error. Clearing the code before
        // the click lets the reload, expected after the toast, answer with an ad during the
        // click's idle. So the second click finds that ad and offers the dialog.
        StandInAds.loadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR
        val screen = open(DownloadActivity::class.java)
        StandInAds.loadErrorCode = null
        screen.click(R.id.button_download)
        assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        screen.click(R.id.button_download)
        assertTrue(latestDialog()!!.isShowing)
    }

    @Test
    fun pickedDocumentGetsBundledFileAndNotificationOpensDownloads() {
        // Starting with other content means the byte-for-byte match below also shows that none of
        // it is left after the copy.
        documents.file.writeText("an older file")
        val screen = open(DownloadActivity::class.java)
        screen.pick(Activity.RESULT_OK)
        assertArrayEquals(screen.assets.open("ben_alien.zip").readBytes(), documents.file.readBytes())
        assertEquals(screen.getString(R.string.toast_downloaded_text), ShadowToast.getTextOfLatestToast())
        // The notification's tap PendingIntent is read back through its shadow to get the intent
        // it wraps.
        val tap = shadowOf(notifications(screen).single().contentIntent).savedIntent
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, tap.action)
    }

    @Test
    fun failedCopyIsToldAndDocumentDeleted() {
        documents.refuseWrites = true
        val screen = open(DownloadActivity::class.java)
        screen.pick(Activity.RESULT_OK)
        assertEquals(screen.getString(R.string.download_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.visibilityOf(R.id.loading_layout))
        // Exactly one provider call, the deletion, is expected when the copy fails.
        assertEquals(listOf("android:deleteDocument"), documents.calls)
        assertTrue(notifications(screen).isEmpty())
    }

    @Test
    fun cancelledPickerDoesNothing() {
        val screen = open(DownloadActivity::class.java)
        screen.pick(Activity.RESULT_CANCELED)
        // Length 0 shows nothing was written to the file, which starts empty.
        assertEquals(0, documents.file.length())
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(notifications(screen).isEmpty())
    }

    @Test
    fun pickedDocumentSurvivesRecreation() {
        val controller = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        idle()
        controller.get().pick(Activity.RESULT_OK)
        val saved = Bundle()
        // recreate builds a new activity from the old one's saved state; saving the new one must
        // still carry the picked URI under key_file_uri.
        controller.recreate().saveInstanceState(saved)
        assertEquals(document, saved.getParcelable<Uri>("key_file_uri"))
    }

    @Test
    fun rateOpensStorePageWithoutStoreApp() {
        val screen = open(DownloadActivity::class.java)
        val page = "https://play.google.com/store/apps/details?id=${screen.packageName}"
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(screen.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser)
        // With activity checks on, starting an intent that nothing resolves throws. Here only the
        // store web page resolves, to the browser, so the click must end on that page and not in a
        // store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        screen.click(R.id.button_rate)
        assertEquals(page, shadowOf(screen).nextStartedActivity.dataString)
    }
}
