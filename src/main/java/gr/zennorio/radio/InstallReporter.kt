/*
 * Sends an install report for each app version code to a server, then records that version in
 * private shared preferences so later calls skip the report. A random installation id is created
 * on first use and stored in the same preferences. It is signed with the version data before
 * posting. Callers receive any failure wrapped in the returned Result rather than thrown.
 */
package gr.zennorio.radio

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

object InstallReporter {
    private const val PREFS = "installation_analytics"
    private const val KEY_REPORTED = "reported_version_code"
    private const val KEY_ID = "installation_id"

    suspend fun reportIfNeeded(context: Context): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The long version code is narrowed to Int to match the stored preference. The default
            // 0 means no version has been reported yet.
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
            // Report only once per version code
            if (prefs.getInt(KEY_REPORTED, 0) == versionCode) return@runCatching

            val installationId = installationId(context)
            val versionName = packageInfo.versionName.orEmpty()
            val signed = AnalyticsSigner.sign("install", installationId, versionName, versionCode)
            val payload = JSONObject()
                .put("installationId", installationId)
                .put("versionName", versionName)
                .put("versionCode", versionCode)
                .put("timestamp", signed.timestamp)
                .put("nonce", signed.nonce)
                .put("signature", signed.signature)
            val response = Net.postJson(
                "https://station.example/api/android-install.php",
                payload.toString(),
                timeoutMillis = 9_000,
            )
            // A reply without a true success field leaves the stored version unchanged, so the
            // next call reports again. A reply that is not JSON throws and ends up in the Result.
            val success = JSONObject(response).optBoolean("success", false)
            if (success) {
                prefs.edit().putInt(KEY_REPORTED, versionCode).apply()
            }
        }
    }

    fun installationId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The id is generated once and reused on every later call.
        return prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_ID, it).apply()
        }
    }
}
