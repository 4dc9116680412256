/*
 * Downloads the configured logo without cache busting; any failure yields null.
 */
package gr.zennorio.radio

import android.graphics.Bitmap

internal suspend fun MainActivity.fetchLogoBitmap(config: PublicConfig): Bitmap? = runCatching { Net.getBitmap(config.logoUrl, cacheBust = false) }.getOrNull()
