package gr.zennorio.radio

import android.content.Intent
import android.media.audiofx.Visualizer
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import kotlin.math.hypot
import kotlin.math.ln

class PlaybackService : MediaSessionService() {
    private lateinit var player: ExoPlayer
    private lateinit var session: MediaSession
    internal var visualizer: Visualizer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val sleep = Runnable { player.stop() }

    override fun onCreate() {
        super.onCreate()
        val attributes = AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build()
        player = ExoPlayer.Builder(this).setAudioAttributes(attributes, true).build()
        player.setMediaItem(MediaItem.fromUri(ConfigRepository.cached(this).streamUrl))
        session = MediaSession.Builder(this, player).build()
        // Added here, not only when a controller connects, so an alarm that starts the service
        // with no app open still gets the media notification and the foreground state.
        addSession(session)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) = session

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // setMediaItem keeps playWhenReady and re-prepares a prepared player, so a playing
            // stream goes on from the new URL and a paused one stays paused.
            "gr.zennorio.radio.UPDATE_STREAM" -> intent.getStringExtra("stream_url")?.let { url ->
                if (url.isNotBlank() && url != player.currentMediaItem?.localConfiguration?.uri?.toString()) player.setMediaItem(MediaItem.fromUri(url))
            }
            "gr.zennorio.radio.SET_SLEEP" -> {
                handler.removeCallbacks(sleep)
                val minutes = intent.getIntExtra("sleep_minutes", 0)
                if (minutes > 0) handler.postDelayed(sleep, minutes * 60_000L)
            }
            // Visualizer throws where the device refuses it; the app then plays without bars.
            "gr.zennorio.radio.ENABLE_VISUALIZER" -> if (visualizer == null) visualizer = runCatching { startVisualizer() }.getOrNull()
            AlarmScheduler.ACTION -> {
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.play()
                if (AlarmScheduler.load(this).daily) AlarmScheduler.schedule(this) else AlarmScheduler.disable(this)
            }
            else -> return super.onStartCommand(intent, flags, startId)
        }
        return START_NOT_STICKY
    }

    private fun startVisualizer() = Visualizer(player.audioSessionId).apply {
        setCaptureSize(256)
        setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
            override fun onWaveFormDataCapture(v: Visualizer, waveform: ByteArray, samplingRate: Int) {}
            // Zeros while not playing let the bars fall instead of freezing.
            override fun onFftDataCapture(v: Visualizer, fft: ByteArray, samplingRate: Int) {
                AudioVisualizerState.publish(if (player.isPlaying) levels(fft) else FloatArray(24))
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true)
        setEnabled(true)
    }

    // fft holds re0, re(n/2), then re and im of bins 1 until n/2. Those bins are split evenly
    // over 24 bars; each bar is its loudest bin's magnitude (0..~181) on a log scale, capped at 1.
    private fun levels(fft: ByteArray): FloatArray {
        val bins = fft.size / 2 - 1
        return FloatArray(24) { b ->
            val from = 1 + b * bins / 24
            val peak = (from until maxOf(1 + (b + 1) * bins / 24, from + 1)).maxOf { hypot(fft[2 * it].toFloat(), fft[2 * it + 1].toFloat()) }
            (ln(1 + peak) / ln(128f)).coerceAtMost(1f)
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(sleep)
        visualizer?.release()
        player.release()
        session.release()
        super.onDestroy()
    }
}
