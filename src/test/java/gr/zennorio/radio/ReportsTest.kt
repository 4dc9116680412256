/*
 * Checks the install and download reports and the update flow. Reports made offline fail and leave
 * a queued download confirmation in the download_analytics preferences. A later MainActivity
 * launch sends that confirmation and the install report, then stores the reported version code.
 * The update test goes from the offered dialog through the unknown-sources settings, then the
 * package installer intent, a failed check offline and finally the no-update answer.
 */
package gr.zennorio.radio

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The update check, and the signed install and download reports. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Permission-request activities started along the way are skipped when looking for the next
     * started intent.
     */
    private val PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
    private fun pendingConfirm() = app.getSharedPreferences("download_analytics", Context.MODE_PRIVATE).getString("pending_confirm", null)
    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun reportsAreSignedSentOnceAndRetriedWhenTheyFail() {
        offline {
            assertTrue(runBlocking { InstallReporter.reportIfNeeded(app) }.isFailure)
            // false means the confirmation was not sent but queued, as the next line checks.
            assertFalse(runBlocking { DownloadReporter.confirmOrQueue(app, "d1", "1.0", 1, 2048) })
        }
        assertTrue(pendingConfirm()!!.contains("d1"))
        // MainActivity retries the queued confirmation, then reports the install.
        launchMain()
        // The emptied queue and a stored reported_version_code of 1 together show that the retry
        // and the install report are done.
        waitUntil { pendingConfirm() == null && app.getSharedPreferences("installation_analytics", Context.MODE_PRIVATE).getInt("reported_version_code", 0) == 1 }
        // Once reported, this version is not sent again, so no network is needed.
        offline { assertTrue(runBlocking { InstallReporter.reportIfNeeded(app) }.isSuccess) }
        // Builds a signed install body by hand from the installation id and a fresh signature,
        // then posts it directly.
        val id = InstallReporter.installationId(app)
        val stamp = AnalyticsSigner.sign("install", id, "1.0", 1)
        val body = JSONObject().put("installationId", id).put("versionName", "1.0").put("versionCode", 1)
            .put("timestamp", stamp.timestamp).put("nonce", stamp.nonce).put("signature", stamp.signature)
        assertTrue(JSONObject(Net.postJson("https://station.example/api/android-install.php", body.toString())).optBoolean("success"))
        // The signature was made for versionCode 1, so after the change it no longer matches the
        // body and the post is refused.
        body.put("versionCode", 2)
        assertFalse(JSONObject(Net.postJson("https://station.example/api/android-install.php", body.toString())).optBoolean("success"))
    }

    @Test
    fun updateIsFoundDownloadedCheckedConfirmedAndInstalled() {
        val main = launchMain().first.get()
        // At launch, MainActivity checks for updates and offers version 1.1 in a dialog.
        waitUntil { latestDialog()?.isShowing == true }
        assertTrue(shadowOf(latestDialog()).message.contains("1.1"))
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // Accepting while installs from unknown sources are not allowed opens that settings screen
        // and shows a toast, and no confirmation is queued.
        waitUntil(30) { shadowOf(main).nextStartedActivity?.takeIf { it.action != PERMISSIONS }?.also { started = it } != null }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started!!.action)
        assertEquals(main.getString(R.string.update_allow_installs), ShadowToast.getTextOfLatestToast())
        assertEquals(null, pendingConfirm())

        // With the permission granted, a second try through the menu goes on to the installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val update = (0 until main.binding.menuContainer.childCount).map { main.binding.menuContainer.getChildAt(it) }
            .first { (it as android.widget.Button).text == main.getString(R.string.menu_update_check) }
        update.performClick()
        waitUntil { latestDialog()?.isShowing == true }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil(30) { shadowOf(main).nextStartedActivity?.takeIf { it.action != PERMISSIONS }?.also { started = it } != null }
        // The APK reaches the installer as a content URI from the app's FileProvider.
        assertEquals("application/vnd.android.package-archive", started!!.type)
        assertEquals("gr.zennorio.radio.fileprovider", started!!.data!!.authority)

        offline { update.performClick(); waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.update_check_failed) } }
        // Raising the installed version code to 2 leaves no newer update, so the check answers
        // with update_none.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        update.performClick()
        waitUntil { latestDialog()?.isShowing == true && shadowOf(latestDialog()).message == main.getString(R.string.update_none) }
    }
}
