/*
 * Checks a remote endpoint for a newer build and, if there is one, offers to download and install
 * the APK. check fetches the JSON metadata on the IO dispatcher inside the activity's lifecycle
 * scope and compares versionCode with the installed code. It stores a required version in the
 * "updates" preferences and passes the metadata to showDialog. downloadAndInstall fetches the
 * metadata again, downloads the APK into the cache directory and checks its size and identity. It
 * then opens the system installer, or the unknown-sources settings screen when installs are not
 * allowed.
 */
package gr.zennorio.radio

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Checks with the back-office and installs a fully downloaded APK via the normal Android installer. */
object UpdateManager {
    private const val PREFS = "updates"
    /**
     * Set to the offered version code when updateType is "required", and removed whenever no newer
     * version is offered.
     */
    private const val KEY_REQUIRED = "required_version_code"

    /**
     * Only when manual is true are failures and "no update" results shown to the user, so
     * automatic checks stay silent.
     */
    fun check(activity: AppCompatActivity, manual: Boolean = false) {
        activity.lifecycleScope.launch {
            val meta = withContext(Dispatchers.IO) {
                runCatching { JSONObject(Net.getText("https://radio-updates.example/api/android-update.php")) }.getOrNull()
            }
            // A network or parse error becomes null through runCatching, and a missing success
            // field reads as false, so both cases stop here.
            if (meta == null || !meta.optBoolean("success")) {
                if (manual) Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_LONG).show()
                return@launch
            }
            // optInt returns 0 for a missing versionCode, so latest 0 <= current and the check
            // counts as "no update".
            val current = PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0)).toInt()
            val latest = meta.optInt("versionCode")
            // For example, installed 41 and offered 41 counts as no update, and any stored
            // required version is cleared.
            if (!meta.optBoolean("available") || latest <= current) {
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REQUIRED).apply()
                if (manual) AlertDialog.Builder(activity).setTitle(R.string.update_check).setMessage(R.string.update_none).setPositiveButton(android.R.string.ok, null).show()
                return@launch
            }
            // Only the exact string "required" forces the update; any other value or a missing
            // value leaves it optional.
            val forced = meta.optString("updateType") == "required"
            if (forced) activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_REQUIRED, latest).apply()
            showDialog(activity, meta, forced)
        }
    }

    private fun showDialog(activity: AppCompatActivity, meta: JSONObject, forced: Boolean) {
        // A missing or blank changelog falls back to a localized placeholder.
        val notes = meta.optString("changelog").ifBlank { activity.getString(R.string.update_no_changelog) }
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.update_available)
            .setMessage(activity.getString(R.string.update_dialog_body, meta.optString("versionName"), notes))
            .setCancelable(!forced)
            .setPositiveButton(R.string.update_download) { _, _ ->
                val url = meta.optString("apkUrl", "https://radio-updates.example/download-apk.php")
                downloadAndInstall(activity, url, forced)
            }
        // A forced dialog has no Later button and cannot be cancelled, so Download is the only way
        // to close it.
        if (!forced) builder.setNegativeButton(R.string.update_later, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(!forced)
        dialog.show()
    }

    private fun downloadAndInstall(activity: AppCompatActivity, url: String, forced: Boolean) {
        Toast.makeText(activity, R.string.update_downloading, Toast.LENGTH_SHORT).show()
        activity.lifecycleScope.launch {
            val apk = withContext(Dispatchers.IO) {
                runCatching {
                    // The downloaded APK is checked against the metadata the server reports now
                    val meta = JSONObject(Net.getText("https://radio-updates.example/api/android-update.php"))
                    val expectedName = meta.optString("versionName")
                    val expectedCode = meta.optInt("versionCode")
                    val dir = File(activity.cacheDir, "updates").apply { mkdirs() }
                    val file = File(dir, "Radio-latest.apk")
                    // The install ID is URL-encoded and added as an iid parameter, using "&" when
                    // the URL already has a query string and "?" otherwise.
                    val installId = URLEncoder.encode(InstallReporter.installationId(activity), "UTF-8")
                    val trackedUrl = url + (if (url.contains("?")) "&" else "?") + "iid=" + installId
                    val connection = (URL(trackedUrl).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 15000; readTimeout = 90000; instanceFollowRedirects = true
                    }
                    val expectedBytes: Long
                    val downloadId: String
                    // written is the byte count returned by copyTo.
                    val written = try {
                        if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode}")
                        expectedBytes = connection.contentLengthLong
                        // Without the download-ID header, the download aborts before any of the
                        // body is read.
                        downloadId = connection.getHeaderField("X-Zennorio-Download-Id") ?: error("Missing download receipt")
                        connection.inputStream.use { input -> file.outputStream().use(input::copyTo) }
                    } finally {
                        connection.disconnect()
                    }
                    // The APK must be at least 1024 bytes. It must also match Content-Length,
                    // which is skipped when that value is -1 or 0. Finally, the file size on disk
                    // must equal the number of bytes copied.
                    if (written < 1024L || (expectedBytes > 0 && written != expectedBytes) || file.length() != written) error("Incomplete APK")
                    val info = activity.packageManager.getPackageArchiveInfo(file.absolutePath, 0) ?: error("Invalid APK")
                    val code = PackageInfoCompat.getLongVersionCode(info).toInt()
                    // The package name, version code and version name must all match the metadata
                    // fetched again above.
                    if (info.packageName != activity.packageName || code != expectedCode || info.versionName != expectedName) {
                        error("APK identity/version mismatch")
                    }
                    // This runs only after every check has passed.
                    DownloadReporter.confirmOrQueue(activity, downloadId, expectedName, expectedCode, written)
                    file
                }.getOrNull()
            }
            // Any exception thrown inside runCatching shows up here as a null apk.
            if (apk == null || apk.length() < 1024) {
                Toast.makeText(activity, R.string.update_download_failed, Toast.LENGTH_LONG).show()
                // For a forced update, check runs again, so the dialog returns if the server still
                // offers a newer version.
                if (forced) check(activity, manual = false)
                return@launch
            }
            // Without permission to install packages, this opens the settings screen for this app
            // and stops. The install does not start on its own afterwards.
            if (!activity.packageManager.canRequestPackageInstalls()) {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}"))
                )
                Toast.makeText(activity, R.string.update_allow_installs, Toast.LENGTH_LONG).show()
                return@launch
            }
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", apk)
            activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI for the cached file.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            })
        }
    }
}
