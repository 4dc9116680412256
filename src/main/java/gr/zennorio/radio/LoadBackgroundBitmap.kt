/*
 * Downloads the configured background image without cache busting; any failure yields null.
 */
package gr.zennorio.radio

import android.graphics.Bitmap

internal suspend fun MainActivity.fetchBackgroundBitmap(config: PublicConfig): Bitmap? = runCatching { Net.getBitmap(config.backgroundImageUrl, cacheBust = false) }.getOrNull()
