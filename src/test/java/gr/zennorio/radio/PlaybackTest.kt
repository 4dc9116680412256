/*
 * Plays the station through MainActivity's MediaController and PlaybackService's player under
 * Robolectric. The tests check play and pause, stream updates, volume, visualizer levels, the
 * sleep timer and the alarm. A shadow AudioTrack paces playback on the test clock, so the player
 * reaches and holds its playing state. Each test starts from a launched activity whose controller
 * is connected. Intents the app sends to the service are not handed on automatically, so deliver
 * passes each one to onStartCommand in turn. The dialog helpers click through the sleep and alarm
 * dialogs, then deliver or idle the main looper so their effects take place before the checks.
 */
package gr.zennorio.radio

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVisualizer
import java.time.Duration
import java.util.Calendar

/**
 * Robolectric's AudioTrack counts all written audio as played at once, so ExoPlayer races through
 * its buffer and may stall in BUFFERING. This one plays it at its rate on the test clock, as a device does.
 */
@Implements(AudioTrack::class)
class RealRateAudioTrack : ShadowAudioTrack() {
    /**
     * The AudioTrack this shadow belongs to, read for its play state and sample rate.
     */
    @RealObject private lateinit var track: AudioTrack
    /**
     * Test-clock milliseconds spent playing since the last flush.
     */
    private var playedMs = 0L
    /**
     * Uptime at the last play call or position read; the next read adds the gap since then.
     */
    private var lastMs = 0L

    /**
     * Resetting lastMs here keeps time spent before play from counting as played.
     */
    @Implementation override fun play() { super.play(); lastMs = SystemClock.uptimeMillis() }
    /**
     * Flushing discards the queued audio, so the played time starts again from zero.
     */
    @Implementation override fun flush() { super.flush(); playedMs = 0 }
    /**
     * Returns the smaller of the frames written and the frames due by elapsed time; for example,
     * 500 ms played at 44100 Hz allows at most 22050 frames, however many were written.
     */
    @Implementation override fun getPlaybackHeadPosition(): Int {
        val now = SystemClock.uptimeMillis()
        // Time counts only while playing; a read while paused just moves lastMs forward.
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) playedMs += now - lastMs
        lastMs = now
        return minOf(super.getPlaybackHeadPosition().toLong(), playedMs * track.sampleRate / 1000).toInt()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealRateAudioTrack::class])
class PlaybackTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stream = "https://radio-stream.example/8002/stream"
    private lateinit var ac: ActivityController<MainActivity>
    private lateinit var svc: PlaybackService
    /**
     * The controller's current activity is read on each access.
     */
    private val a get() = ac.get()
    /**
     * single throws unless the service holds exactly one session.
     */
    private val player get() = svc.sessions.single().player

    @Before fun start() {
        // The permission is granted before launch, so the activity starts with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        launchMain().let { ac = it.first; svc = it.second }
        // Tests drive playback through mediaController, so they wait until it is non-null.
        waitUntil { a.mediaController != null }
    }

    @After fun stop() { ac.destroy() }

    // Hands the intents the app started to the service, as the system would.
    private fun deliver() { while (true) svc.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 0) }

    /**
     * The click starts playback asynchronously through the controller, and waiting for isPlaying
     * makes every later step begin with a playing player.
     */
    private fun play() { a.binding.playPause.performClick(); waitUntil(20) { player.isPlaying } }

    /**
     * Advances the main looper's clock by whole minutes and runs any timers that fall due in that
     * span.
     */
    private fun idle(minutes: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))

    @Test fun playPauseFollowsPlayerAndStreamUpdates() {
        play()
        assertEquals(stream, player.currentMediaItem?.localConfiguration?.uri.toString())
        waitUntil { a.binding.status.text == a.getString(R.string.playing_live) }
        assertEquals("Ⅱ", a.binding.playPause.text)
        // Green tint while playing; the stop case below checks for red.
        assertEquals(Color.rgb(28, 145, 66), a.binding.liveIndicator.backgroundTintList?.defaultColor)
        // The config refresh sends the same URL: the stream goes on without a restart.
        waitUntil { shadowOf(app).allStartedServices.any { it.action == "gr.zennorio.radio.UPDATE_STREAM" } }
        // Handing the refresh intent to the service must leave the player READY, not preparing
        // again.
        deliver()
        assertEquals(Player.STATE_READY, player.playbackState)
        // A new URL switches the stream and keeps it playing.
        svc.onStartCommand(Intent(app, PlaybackService::class.java).setAction("gr.zennorio.radio.UPDATE_STREAM").putExtra("stream_url", "$stream?cb=2"), 0, 0)
        // The switch happens within onStartCommand itself, before any idling.
        assertEquals("$stream?cb=2", player.currentMediaItem?.localConfiguration?.uri.toString())
        waitUntil(20) { player.isPlaying }
        // The live indicator also stops playback: a click ends it and resets the button and
        // status.
        a.binding.liveIndicator.performClick()
        waitUntil { !player.isPlaying && a.binding.playPause.text == "▶" && a.binding.status.text == a.getString(R.string.ready_playback) }
        assertEquals(Color.rgb(190, 18, 60), a.binding.liveIndicator.backgroundTintList?.defaultColor)
    }

    @Test fun volumeDragReachesPlayerAndIsStored() {
        val bar = a.binding.volume
        // The listener is called directly with fromUser true, which is the value a user drag
        // reports.
        bar.progress = 30
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30, true)
        // Progress 30 gives volume 0.3, i.e. progress / 100, and the same value is stored under
        // volume in the player preferences.
        waitUntil { player.volume == 0.3f }
        assertEquals(0.3f, app.getSharedPreferences("player", 0).getFloat("volume", 0f))
    }

    @Test fun visualizerLevelsReachViewWhilePlaying() {
        // Pending service intents are handled before svc.visualizer is read.
        deliver()
        val shadow = shadowOf(svc.visualizer!!)
        // Every FFT capture fills the buffer with 90, a steady nonzero spectrum.
        shadow.setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getFft(fft: ByteArray): Int { fft.fill(90); return 0 }
        })
        // displayed is private in VisualizerView, so reflection reads the bar levels it currently
        // holds.
        val shown = VisualizerView::class.java.getDeclaredField("displayed").apply { isAccessible = true }
        fun bars() = shown.get(a.binding.visualizer) as FloatArray
        shadow.triggerDataCapture()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bars().all { it == 0f }) // not playing: no levels
        // After play, the same capture must push every bar above 0.5.
        play()
        shadow.triggerDataCapture()
        waitUntil { bars().all { it > 0.5f } }
    }

    /**
     * Opens the sleep dialog, picks the item at index, then hands the resulting service intent to
     * the service.
     */
    private fun sleep(index: Int) {
        a.binding.sleepTimerButton.performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list, index, 0)
        deliver()
    }

    @Test fun sleepTimerStopsPlaybackAndCancelKeepsIt() {
        play()
        sleep(0); sleep(5) // 15 min, then cancel
        // 16 minutes passes the cancelled 15-minute mark, so playback must go on.
        idle(16)
        waitUntil(20) { player.isPlaying }
        sleep(0); sleep(1) // 15 min, replaced by 30
        // This passes the replaced 15-minute mark, so the player is still playing.
        idle(16)
        waitUntil(20) { player.isPlaying }
        // 31 minutes in all now passes the 30-minute timer, which leaves the player IDLE and
        // stopped.
        idle(15)
        assertEquals(Player.STATE_IDLE, player.playbackState)
        assertFalse(player.isPlaying)
    }

    /**
     * Depth-first search that returns the first view of the given class, starting with the view
     * itself.
     */
    private fun <T> View.find(c: Class<T>): T? = if (c.isInstance(this)) c.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(c) } }

    /**
     * Sets 6:30 and the daily box in the alarm dialog, then presses button: POSITIVE arms the
     * alarm, and NEUTRAL leaves none scheduled, as the last test shows.
     */
    private fun alarmDialog(daily: Boolean, button: Int) {
        a.binding.alarmButton.performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = d.window!!.decorView.find(TimePicker::class.java)!!
        picker.hour = 6; picker.minute = 30
        ((picker.parent as ViewGroup).getChildAt(1) as CheckBox).isChecked = daily
        d.getButton(button).performClick()
        // Idling runs the work posted by the click, so the alarm is scheduled before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The next alarm must fall at exactly 06:30:00 local time and lie within the coming day, which
     * makes it the next occurrence of 6:30.
     */
    private fun assertArmedAtNext630(am: AlarmManager) {
        val at = shadowOf(am).peekNextScheduledAlarm()!!.triggerAtTime
        val c = Calendar.getInstance().apply { timeInMillis = at }
        assertEquals(listOf(6, 30, 0), listOf(c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], c[Calendar.SECOND]))
        // 86_400_000 ms is one day, so a trigger time in the past or more than a day ahead fails.
        assertTrue(at - System.currentTimeMillis() in 1..86_400_000)
    }

    @Test fun alarmArmsFiresRearmsAndDisables() {
        val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmDialog(true, DialogInterface.BUTTON_POSITIVE)
        assertArmedAtNext630(am)
        // Firing sends the alarm's intent, and deliver passes it to the service, which starts
        // playback.
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm()!!)
        deliver()
        waitUntil(20) { player.isPlaying }
        assertArmedAtNext630(am) // daily: armed again
        alarmDialog(false, DialogInterface.BUTTON_POSITIVE)
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm()!!)
        deliver()
        assertNull(shadowOf(am).peekNextScheduledAlarm()) // one-time: done
        // A one-time alarm also clears the saved enabled flag once it has fired.
        assertFalse(AlarmScheduler.load(app).enabled)
        alarmDialog(true, DialogInterface.BUTTON_POSITIVE)
        // Arming and then choosing the neutral button leaves no alarm scheduled.
        alarmDialog(true, DialogInterface.BUTTON_NEUTRAL)
        assertNull(shadowOf(am).peekNextScheduledAlarm())
    }
}
