package gr.zennorio.radio

import kotlinx.coroutines.delay

internal suspend fun MainActivity.applyNowPlayingAfterDelay(key: String, title: String, artist: String) {
    // Without a controller, assumes 3500 ms of buffered audio.
    val bufferedAudioMs = (mediaController?.totalBufferedDuration ?: 3500L).coerceIn(1500L, 6500L)
    // Keep metadata close enough to perceived audio without flashing too early on buffered sources.
    val metadataDelayMs = (bufferedAudioMs + 900L).coerceIn(2400L, 7400L)

    // Example: 5000 ms buffered gives a 5900 ms delay; 1500 gives 2400.
    delay(metadataDelayMs)

    val stillCurrent = latestMetadataKey == key
    val stillPending = pendingTrackKey == key

    // Skip if a newer track arrived or this one was already applied.
    if (stillCurrent && stillPending) {
        applyNowPlaying(key, title, artist)
        pendingTrackKey = ""
    }
}
