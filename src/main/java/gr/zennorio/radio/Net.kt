package gr.zennorio.radio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL

/** Blocking HTTP calls to the back-office; callers run them on Dispatchers.IO. */
object Net {
    fun getText(url: String, timeoutMillis: Int = 8_000): String = String(request(url, timeoutMillis), Charsets.UTF_8)

    fun postJson(url: String, body: String, timeoutMillis: Int = 8_000): String =
        String(request(url, timeoutMillis, body), Charsets.UTF_8)

    fun getBitmap(url: String, timeoutMillis: Int = 8_000, cacheBust: Boolean = true): Bitmap {
        // A data: URI carries its own base64 payload after the comma.
        val bytes = if (url.startsWith("data:", ignoreCase = true)) {
            Base64.decode(url.substringAfter(','), Base64.DEFAULT)
        } else {
            request(if (cacheBust) url + (if (url.contains("?")) "&" else "?") + "cb=${System.currentTimeMillis()}" else url, timeoutMillis)
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: error("Undecodable image")
    }

    private fun request(url: String, timeoutMillis: Int, jsonBody: String? = null): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = timeoutMillis
            connection.readTimeout = timeoutMillis
            if (jsonBody != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            if (code !in 200..299) error("HTTP $code")
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
