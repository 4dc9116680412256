package gr.zennorio.radio

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Telemetry for the in-app "download the update" step.
 *
 * Fail-safe by design:
 * - the confirm POST is wrapped in runCatching so a network/parse failure
 *   never surfaces to the caller
 * - a download confirmation is stored locally and stays queued until a send
 *   succeeds, so it can be re-sent later through [retryPending]
 */
object DownloadReporter {

    private const val PREFS = "download_analytics"
    private const val KEY_PENDING = "pending_confirm"

    /**
     * Queues a download confirmation and then tries to send it. The queued
     * record stays in place if that request fails, so a completed download can
     * be confirmed later without making report success a gate for installing
     * an already verified APK.
     */
    suspend fun confirmOrQueue(
        context: Context,
        downloadId: String,
        versionName: String,
        versionCode: Int,
        bytes: Long
    ): Boolean = withContext(Dispatchers.IO) {
        // These four fields are exactly what sendPending reads back with getString, getInt and
        // getLong.
        val pending = JSONObject()
            .put("downloadId", downloadId)
            .put("versionName", versionName)
            .put("versionCode", versionCode)
            .put("bytes", bytes)
        // Only one record is kept under KEY_PENDING, so a new confirmation replaces any older
        // unsent one. It is written before sending so a failed or interrupted request still leaves
        // it queued.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_PENDING, pending.toString()).apply()
        sendPending(context)
    }

    /** Retries an unconfirmed pending download; true when nothing remains. */
    suspend fun retryPending(context: Context): Boolean =
        withContext(Dispatchers.IO) { sendPending(context) }

    private fun sendPending(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // With nothing queued there is nothing left to confirm, so this counts as success.
        val pendingRaw = sharedPreferences.getString(KEY_PENDING, null) ?: return true
        // Any failure here returns false and keeps the record: a corrupt record, a missing field,
        // a signing or network error, or a reply that is not JSON.
        return runCatching {
            val pending = JSONObject(pendingRaw)
            val downloadId = pending.getString("downloadId")
            val versionName = pending.getString("versionName")
            val versionCode = pending.getInt("versionCode")
            val bytes = pending.getLong("bytes")
            val installId = InstallReporter.installationId(context)
            // The signature covers the download id and byte count joined by "|", e.g.
            // "abc|5242880". The server side has to rebuild this same string.
            val extra = "$downloadId|$bytes"
            val stamp = AnalyticsSigner.sign("download_confirm", installId, versionName, versionCode, extra)
            val body = JSONObject()
                .put("installationId", installId)
                .put("versionName", versionName)
                .put("versionCode", versionCode)
                .put("downloadId", downloadId)
                .put("bytes", bytes)
                .put("timestamp", stamp.timestamp)
                .put("nonce", stamp.nonce)
                .put("signature", stamp.signature)
            val response = JSONObject(Net.postJson(
                "https://radio-station.example/api/android-download-confirm.php",
                body.toString(),
                9000
            ))
            // The record is removed only on an explicit success reply. A missing or false
            // "success" leaves it queued for retryPending.
            if (response.optBoolean("success", false)) {
                sharedPreferences.edit().remove(KEY_PENDING).apply()
                true
            } else {
                false
            }
        }.getOrDefault(false)
    }
}
