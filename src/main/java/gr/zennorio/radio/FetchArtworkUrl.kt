/*
 * Looks up an artwork URL for an artist and title, yielding an empty string on no match or any
 * failure.
 */
package gr.zennorio.radio

import java.net.URLEncoder

import org.json.JSONObject

internal suspend fun MainActivity.fetchArtworkUrl(artist: String, title: String): String =
    runCatching {
        // The timestamp cb parameter makes each request URL unique, so caches cannot answer it.
        val q = "https://radio.example/api/artwork.php?artist=${URLEncoder.encode(artist, "UTF-8")}&title=${URLEncoder.encode(title, "UTF-8")}&cb=${System.currentTimeMillis()}"
        val json = JSONObject(Net.getText(q, 3500))
        if (json.optBoolean("matched", false)) json.optString("artwork").trim() else ""
    }.getOrDefault("")
