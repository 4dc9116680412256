/*
 * Fetches now-playing JSON with a short timeout; any failure, including malformed JSON, yields
 * null.
 */
package gr.zennorio.radio

import org.json.JSONObject

internal suspend fun MainActivity.fetchNowPlaying(): JSONObject? =
    runCatching { JSONObject(Net.getText("https://radio.example/api/nowplaying.php?cb=${System.currentTimeMillis()}", 2500)) }.getOrNull()
