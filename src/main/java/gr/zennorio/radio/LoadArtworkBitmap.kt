package gr.zennorio.radio

import android.graphics.Bitmap

// data: URIs are passed through unchanged; other URLs get cache busting.
internal suspend fun MainActivity.downloadBitmap(artworkUrl: String): Bitmap? = runCatching { Net.getBitmap(artworkUrl, 4500, !artworkUrl.startsWith("data:", ignoreCase = true)) }.getOrNull()
