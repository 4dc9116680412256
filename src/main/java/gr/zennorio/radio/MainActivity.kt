/*
 * Main player screen. It shows the station's branding, menu and social links, the live play state,
 * the current track with its artwork, the sleep timer and the alarm. It talks to PlaybackService
 * in two ways: through a MediaController that connects asynchronously, and through startService
 * intents for the stream URL, sleep timer and visualizer. Config is first applied from the cache,
 * then fetched again on IO in onCreate and on every onResume and applied a second time.
 * Now-playing data is polled every 3 seconds, and track changes go through currentTrackKey,
 * pendingTrackKey and metadataApplyJob. These keys are internal, so other code in the module can
 * read and set them.
 */
package gr.zennorio.radio

import android.Manifest
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import gr.zennorio.radio.databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    internal lateinit var binding: ActivityMainBinding
    /**
     * Kept so onDestroy can hand it to MediaController.releaseFuture, even if the connection never
     * completed.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Stays null until the future resolves, and every use goes through ?. or an early return, so
     * taps made before the connection exists do nothing.
     */
    internal var mediaController: MediaController? = null
    private var config = PublicConfig()
    /**
     * Only one artwork load runs at a time, because applyNowPlaying cancels this job before
     * starting a new one.
     */
    private var artworkJob: Job? = null
    /**
     * Delayed apply of a changed track. It is cancelled when a poll again reports the shown track
     * or reports a different new one.
     */
    private var metadataApplyJob: Job? = null
    /**
     * Lowercased "artist|title" of the displayed track. It stays blank until the first apply, and
     * refreshNowPlaying uses that blank state to show the first track without delay.
     */
    private var currentTrackKey: String = ""
    /**
     * Key from the most recent successful poll, whether or not that track is displayed yet.
     */
    internal var latestMetadataKey: String = ""
    /**
     * Key of the change waiting in metadataApplyJob. It is blank when no change is waiting.
     */
    internal var pendingTrackKey: String = ""
    /**
     * elapsedRealtime deadline of the sleep timer, with 0 meaning no timer. For example, 30
     * minutes gives now + 1_800_000 ms.
     */
    private var sleepEndElapsed: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs on each insets dispatch, so the padding is recomputed rather than added up. With
        // density 2 and a 48 px navigation bar, the bottom padding is 36 + 48 + 72 = 156 px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.contentScroll.setPadding(0, bars.top + dp(4), 0, 0)
            binding.mainContent.setPadding(
                binding.mainContent.paddingLeft,
                binding.mainContent.paddingTop,
                binding.mainContent.paddingRight,
                dp(18) + bars.bottom + dp(36),
            )
            (binding.languageButton.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = bars.top + dp(24)
                marginEnd = dp(20)
            }
            // Setting the params to themselves makes the view request a layout, so the changed
            // margins take effect.
            binding.languageButton.layoutParams = binding.languageButton.layoutParams
            // The insets are returned unconsumed.
            insets
        }

        requestPermissionsIfNeeded()
        // The cached config is drawn before any network work, so the branding shows at once.
        // refreshConfig at the end of onCreate replaces it.
        config = ConfigRepository.cached(this)
        applyConfig(config)
        connectController()
        binding.playPause.setOnClickListener { togglePlayback() }
        binding.liveIndicator.setOnClickListener { togglePlayback() }
        val prefs = getSharedPreferences("player", Context.MODE_PRIVATE)
        // Volume is stored as 0..1 while the seek bar runs 0..100. The default 0.8 becomes
        // progress 80.
        val savedVolume = prefs.getFloat("volume", 0.8f)
        binding.volume.progress = (savedVolume * 100).toInt()
        binding.volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags are handled. Each step writes the preference, and if the controller
            // is not connected yet, the value is applied later in connectController.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) { if (fromUser) { val value = progress / 100f; mediaController?.volume = value; prefs.edit().putFloat("volume", value).apply() } }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.sleepTimerButton.setOnClickListener { showSleepTimerDialog() }
        binding.alarmButton.setOnClickListener { showAlarmDialog() }
        binding.languageButton.setOnClickListener { toggleLanguage() }
        updateAlarmButton()
        // The menu's update item calls the same check with true.
        UpdateManager.check(this, false)
        // Both reports run one after the other in a single coroutine.
        lifecycleScope.launch {
            DownloadReporter.retryPending(this@MainActivity)
            InstallReporter.reportIfNeeded(this@MainActivity)
        }
        // collectLatest drops an unfinished visualizer update when a newer bar array arrives.
        lifecycleScope.launch { AudioVisualizerState.bars.collectLatest { updateVisualizer(it) } }
        // These loops belong to lifecycleScope, so they end in onDestroy but keep running while
        // the activity is stopped.
        lifecycleScope.launch { while (isActive) { refreshNowPlaying(); delay(3000) } }
        // pingStats starts its own IO coroutine, so the 30-second interval does not wait on the
        // network.
        lifecycleScope.launch { while (isActive) { pingStats(); delay(30_000) } }
        refreshConfig()
    }

    override fun onResume() {
        super.onResume()
        // Together with the call in onCreate, a fresh start fetches the config twice.
        refreshConfig()

        // Start the visualizer if the microphone permission has been granted meanwhile.
        enableVisualizerIfAllowed()

        // Re-arm the saved alarm.
        AlarmScheduler.schedule(this)
        updateAlarmButton()
    }

    private fun togglePlayback() {
        val controller = mediaController ?: return
        if (controller.isPlaying) { controller.pause(); return }
        // A player in STATE_IDLE (never prepared, stopped, or after an error) must be prepared
        // before play. In any other state, play alone resumes it.
        if (controller.playbackState == Player.STATE_IDLE) controller.prepare()
        controller.play()
    }

    /**
     * The fetch runs on IO, and the result is stored and applied back on the main thread. The
     * current stream URL is sent to the service after each fetch, changed or not. Overlapping
     * calls are not cancelled, so the last one to finish wins.
     */
    private fun refreshConfig() {
        lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { fetchRefreshedConfig() }
            config = loaded
            applyConfig(loaded)
            startService(Intent(this@MainActivity, PlaybackService::class.java)
                .setAction("gr.zennorio.radio.UPDATE_STREAM")
                .putExtra("stream_url", loaded.streamUrl))
        }
    }

    private fun applyConfig(c: PublicConfig) {
        // A fresh PublicConfig() supplies the defaults to compare against. Only an unchanged
        // default name or tagline is swapped for the localized string, and custom values show as
        // they are in every language.
        val isEnLocale = resources.configuration.locales[0].language == "en"
        // In English, the default Greek branding is replaced by the localized resources.
        binding.stationName.text = if (isEnLocale && c.siteName == PublicConfig().siteName)
            getString(R.string.app_name) else c.siteName
        binding.tagline.text = if (isEnLocale && c.tagline == PublicConfig().tagline)
            getString(R.string.tagline_default) else c.tagline
        // parseColor throws on an empty or malformed string, and runCatching turns that into the
        // fallback accent.
        val accent = runCatching { Color.parseColor(c.playerColor1) }.getOrDefault(Color.rgb(209, 31, 46))
        binding.visualizer.setAccentColor(accent)
        binding.playPause.backgroundTintList = ColorStateList.valueOf(accent)

        // Background and logo load on IO. A null result leaves the current image in place, and
        // earlier loads are not cancelled, so the last to finish wins.
        if (c.backgroundImageUrl.isNotBlank()) {
            lifecycleScope.launch {
                val bg = withContext(Dispatchers.IO) { fetchBackgroundBitmap(c) }
                if (bg != null) binding.backgroundImage.setImageBitmap(bg)
            }
        }
        if (c.logoUrl.isNotBlank()) {
            lifecycleScope.launch {
                val logoBitmap = withContext(Dispatchers.IO) { fetchLogoBitmap(c) }
                if (logoBitmap != null) {
                    binding.logo.setImageBitmap(logoBitmap)
                } // If null, keep existing drawable
            }
        }
        // Both builders empty their container first, so reapplying the config does not duplicate
        // buttons.
        buildMenu(c)
        buildSocial(c)
    }

    /**
     * minHeight (TextView) and minimumHeight (View) are separate limits. Both are zeroed so the 48
     * dp height from the layout params decides the size.
     */
    private fun menuButton(label: String, action: () -> Unit): Button = Button(this).apply {
        text = label
        isAllCaps = false
        textSize = 14f
        setTextColor(Color.WHITE)
        background = ContextCompat.getDrawable(this@MainActivity, R.drawable.bg_menu_button)
        gravity = android.view.Gravity.CENTER
        includeFontPadding = false
        minHeight = 0
        minimumHeight = 0
        setPadding(dp(12), 0, dp(12), 0)
        setOnClickListener { action() }
    }

    /**
     * Chat, program, DJs, events, song request, pages and support depend on the config.
     * Newsletter, contact, stats, share, update check and the website button are always added, in
     * this fixed order.
     */
    private fun buildMenu(c: PublicConfig) {
        binding.menuContainer.removeAllViews()
        if (c.enableChat) addMenuButton(getString(R.string.menu_chat), ChatActivity::class.java)
        if (c.hasProgram) addMenuButton(getString(R.string.menu_program), ProgramActivity::class.java)
        if (c.hasDjs) addMenuButton(getString(R.string.menu_djs), DjsActivity::class.java)
        if (c.hasEvents) addMenuButton(getString(R.string.menu_events), EventsActivity::class.java)
        if (c.enableSongRequest) addMenuButton(getString(R.string.menu_song_request), SongRequestActivity::class.java)
        addMenuButton(getString(R.string.menu_newsletter), NewsletterActivity::class.java)
        addMenuButton(getString(R.string.menu_contact), ContactActivity::class.java)
        if (c.hasPages) addMenuButton(getString(R.string.menu_pages), PagesActivity::class.java)
        addMenuButton(getString(R.string.menu_stats), StatsActivity::class.java)
        // Support needs both the flag and a non-blank URL.
        if (c.enableDonations && c.donationsUrl.isNotBlank()) addMenuButton(getString(R.string.menu_support), url = c.donationsUrl)
        binding.menuContainer.addView(menuButton(getString(R.string.menu_share)) { shareStation() }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)).apply { bottomMargin = dp(5) })
        binding.menuContainer.addView(menuButton(getString(R.string.menu_update_check)) { UpdateManager.check(this, true) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)).apply { bottomMargin = dp(5) })
        addMenuButton("🌐 Station.example", url = "https://station.example")
    }

    /**
     * target takes precedence over url. With neither set, the button does nothing when clicked.
     */
    private fun addMenuButton(label: String, target: Class<*>? = null, url: String = "") {
        val button = menuButton(label) { if (target != null) startActivity(Intent(this, target)) else if (url.isNotBlank()) openUrl(url) }
        binding.menuContainer.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)).apply { bottomMargin = dp(5) })
    }

    private fun buildSocial(c: PublicConfig) {
        binding.socialContainer.removeAllViews()
        // Blank links are dropped, and the section title is hidden when none remain.
        val links = listOf("Facebook" to c.facebook, "Instagram" to c.instagram, "X / Twitter" to c.twitter, "YouTube" to c.youtube).filter { it.second.isNotBlank() }
        binding.socialTitle.visibility = if (links.isEmpty()) View.GONE else View.VISIBLE
        links.forEach { (label, url) -> binding.socialContainer.addView(menuButton(label) { openUrl(url) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)).apply { bottomMargin = dp(5) }) }
    }

    /**
     * A value of 0 cancels the timer. The service receives the minutes, while this class only
     * records the deadline and sets the button tint and description. The Long multiplication keeps
     * the millisecond value out of Int arithmetic.
     */
    private fun setSleep(minutes: Int) {
        startService(Intent(this, PlaybackService::class.java).setAction("gr.zennorio.radio.SET_SLEEP").putExtra("sleep_minutes", minutes))
        sleepEndElapsed = if (minutes > 0) SystemClock.elapsedRealtime() + minutes * 60_000L else 0
        binding.sleepTimerButton.backgroundTintList = ColorStateList.valueOf(if (minutes > 0) Color.rgb(28, 145, 66) else Color.rgb(70, 70, 70))
        binding.sleepTimerButton.contentDescription = if (minutes > 0) getString(R.string.sleep_set_for, minutes) else getString(R.string.sleep_timer)
        Toast.makeText(this, if (minutes > 0) getString(R.string.sleep_set_for, minutes) else getString(R.string.sleep_disabled), Toast.LENGTH_SHORT).show()
    }

    private fun showSleepTimerDialog() {
        val values = arrayOf(
            getString(R.string.sleep_15),
            getString(R.string.sleep_30),
            getString(R.string.sleep_45),
            getString(R.string.sleep_60),
            getString(R.string.sleep_90),
            getString(R.string.sleep_cancel),
        )
        // Kept index-aligned with the labels above, so the last entry, "cancel", maps to 0.
        val minutes = intArrayOf(15, 30, 45, 60, 90, 0)
        AlertDialog.Builder(this)
            .setTitle(R.string.sleep_timer)
            .setItems(values) { _, index -> setSleep(minutes[index]) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showAlarmDialog() {
        // The dialog is prefilled from the saved alarm settings.
        val current = AlarmScheduler.load(this)
        val wrap = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(8), dp(20), 0)
        }
        val timePicker = TimePicker(this).apply {
            setIs24HourView(true)
            hour = current.hour
            minute = current.minute
        }
        val dailyCheck = CheckBox(this).apply {
            text = getString(R.string.alarm_daily)
            isChecked = current.daily
            setTextColor(Color.WHITE)
        }
        val help = TextView(this).apply {
            text = getString(R.string.alarm_help)
            setTextColor(Color.LTGRAY)
            textSize = 13f
            setPadding(0, dp(4), 0, dp(4))
        }
        wrap.addView(timePicker, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        wrap.addView(dailyCheck, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        wrap.addView(help, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        AlertDialog.Builder(this)
            .setTitle("⏰ " + getString(R.string.alarm))
            .setView(wrap)
            .setNegativeButton(getString(R.string.cancel), null)
            .setNeutralButton(getString(R.string.disable)) { _, _ ->
                AlarmScheduler.disable(this)
                updateAlarmButton()
                Toast.makeText(this, getString(R.string.alarm_disabled), Toast.LENGTH_SHORT).show()
            }
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                AlarmScheduler.saveAndSchedule(this, timePicker.hour, timePicker.minute, dailyCheck.isChecked)
                // On Android 12 and later without exact-alarm access, this may open the system
                // settings page after saving.
                requestExactAlarmAccessIfNeeded()
                updateAlarmButton()
                Toast.makeText(this, getString(R.string.alarm_saved, timePicker.hour, timePicker.minute), Toast.LENGTH_SHORT).show()
            }
            .show()
    }

    /**
     * Returns early below API 31, where the permission check does not exist, and when access is
     * already granted. runCatching absorbs the failure when no activity handles the settings
     * intent.
     */
    private fun requestExactAlarmAccessIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (alarmManager.canScheduleExactAlarms()) return
        runCatching {
            startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:$packageName")))
        }
    }

    private fun updateAlarmButton() {
        val settings = AlarmScheduler.load(this)
        binding.alarmButton.text = "⏰"
        // Both the text and the tint reflect only the saved enabled flag, not whether the system
        // still holds the alarm.
        binding.alarmButton.contentDescription = if (settings.enabled) getString(R.string.alarm_active_at, settings.hour, settings.minute) else getString(R.string.alarm)
        binding.alarmButton.backgroundTintList = ColorStateList.valueOf(if (settings.enabled) Color.rgb(28, 145, 66) else Color.rgb(70, 70, 70))
    }

    /**
     * The callback runs on the main executor, so the views can be updated inside it. future.get()
     * throws when the connection failed, and the failure is shown in the status text. On success,
     * the listener is attached, the saved volume is applied and the state is drawn.
     */
    private fun connectController() {
        val token = SessionToken(this, ComponentName(this, PlaybackService::class.java))
        val future = MediaController.Builder(this, token).buildAsync()
        controllerFuture = future
        future.addListener({
            runCatching {
                mediaController = future.get()
                mediaController?.addListener(playerListener)
                mediaController?.volume = getSharedPreferences("player", Context.MODE_PRIVATE).getFloat("volume", 0.8f)
                renderPlayback()
            }.onFailure {
                binding.status.text = getString(R.string.player_connect_failed)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Both callbacks redraw the whole playback state instead of tracking a change.
     */
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) = renderPlayback()
        override fun onPlaybackStateChanged(playbackState: Int) = renderPlayback()
    }

    private fun renderPlayback() {
        val controller = mediaController ?: return
        // The screen counts as live only when the player is playing, ready and free of errors, so
        // buffering shows the play symbol.
        val playing = controller.isPlaying && controller.playbackState == Player.STATE_READY && controller.playerError == null

        // Pause symbol while live, play symbol otherwise.
        binding.playPause.text = if (playing) "Ⅱ" else "▶"
        binding.liveIndicator.text = "● LIVE"
        binding.liveIndicator.backgroundTintList = ColorStateList.valueOf(if (playing) Color.rgb(28, 145, 66) else Color.rgb(190, 18, 60))

        // The order matters: a buffering player that also has an error shows "connecting", not
        // "reconnecting".
        binding.status.text = when {
            playing -> getString(R.string.playing_live)
            controller.playbackState == Player.STATE_BUFFERING -> getString(R.string.connecting_station)
            controller.playerError != null -> getString(R.string.reconnecting)
            else -> getString(R.string.ready_playback)
        }
    }

    /**
     * A null or unsuccessful response leaves everything unchanged. For example, artist "Band" and
     * title "Song " give the key "band|song", so changes in case or surrounding space do not count
     * as a new track.
     */
    private suspend fun refreshNowPlaying() {
        val n = withContext(Dispatchers.IO) { fetchNowPlaying() } ?: return
        if (!n.optBoolean("success")) return
        val title = n.optString("title").trim()
        val artist = n.optString("artist").trim()
        val key = "${artist.lowercase()}|${title.lowercase()}"
        latestMetadataKey = key

        // The shown track came back, so any waiting change is discarded.
        if (key == currentTrackKey) {
            pendingTrackKey = ""
            metadataApplyJob?.cancel()
            metadataApplyJob = null
            return
        }

        // On the first poll, show the track immediately.
        if (currentTrackKey.isBlank()) {
            applyNowPlaying(key, title, artist)
            return
        }

        // A change that is already pending keeps its running job.
        if (pendingTrackKey == key && metadataApplyJob?.isActive == true) return

        pendingTrackKey = key
        metadataApplyJob?.cancel()
        metadataApplyJob = lifecycleScope.launch {
            applyNowPlayingAfterDelay(key, title, artist)
        }
    }

    /**
     * A blank title falls back to the site name. The placeholder is set before the artwork load
     * starts, and the earlier load is cancelled so it cannot draw over the new track.
     */
    internal fun applyNowPlaying(key: String, title: String, artist: String) {
        currentTrackKey = key
        binding.title.text = title.ifBlank { config.siteName }
        binding.artist.text = artist
        // Placeholder so the previous track's artwork does not stay visible.
        binding.artwork.setImageResource(R.drawable.station_logo)
        artworkJob?.cancel()
        artworkJob = lifecycleScope.launch { loadArtworkForTrack(key, title, artist) }
    }

    // Artwork may become available only some seconds after a track starts, so retry several times.
    // The key check keeps artwork of a previous track from being shown.
    private suspend fun loadArtworkForTrack(key: String, title: String, artist: String) {
        // There are at most six lookups with five 1.2-second pauses, about 6 seconds plus fetch
        // time. Once the key changes, the remaining iterations do nothing, because repeat has no
        // early exit.
        var bitmap: Bitmap? = null
        repeat(6) { attempt ->
            if (key == currentTrackKey && bitmap == null) {
                val artworkUrl = withContext(Dispatchers.IO) { fetchArtworkUrl(artist, title) }
                if (artworkUrl.isNotBlank() && key == currentTrackKey) {
                    bitmap = withContext(Dispatchers.IO) { downloadBitmap(artworkUrl) }
                }
                if (bitmap == null && attempt < 5 && key == currentTrackKey) delay(1_200L)
            }
        }
        if (key == currentTrackKey && bitmap != null) {
            binding.artwork.setImageBitmap(bitmap)
        }
    }

    /**
     * Sent on every resume and permission result while the microphone is granted, so the service
     * can receive the start request more than once.
     */
    private fun enableVisualizerIfAllowed() {
        val micGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (!micGranted) return

        startService(
            Intent(this, PlaybackService::class.java)
                .setAction("gr.zennorio.radio.ENABLE_VISUALIZER")
        )
    }

    /**
     * Every missing permission goes into one request. Notifications are requested only on API 33
     * and later, where that runtime permission exists.
     */
    private fun requestPermissionsIfNeeded() {
        val needed = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) needed += Manifest.permission.POST_NOTIFICATIONS
        // RECORD_AUDIO is needed for the visualizer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) needed += Manifest.permission.RECORD_AUDIO
        if (needed.isNotEmpty()) ActivityCompat.requestPermissions(this, needed.toTypedArray(), 100)
    }

    /**
     * The request code is not checked. The visualizer is started whenever the microphone is
     * granted by now.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Start the visualizer if RECORD_AUDIO has been granted.
        enableVisualizerIfAllowed()
    }

    /**
     * Each ping runs on its own IO coroutine within lifecycleScope.
     */
    private fun pingStats() { lifecycleScope.launch(Dispatchers.IO) { sendStatsPing() } }
    /**
     * The share text embeds the station address, and the chooser always lets the user pick the
     * target app.
     */
    private fun shareStation() = startActivity(Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject)); putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, "https://station.example")) }.let { Intent.createChooser(it, getString(R.string.share_title)) })
    private fun openUrl(raw: String) { val url = if (raw.startsWith("http")) raw else "https://$raw"; runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.onFailure { Toast.makeText(this, getString(R.string.open_link_failed), Toast.LENGTH_SHORT).show() } }
    private fun toggleLanguage() {
        val current = resources.configuration.locales[0].language
        // English switches to Greek, and any other language switches to English. AppCompat applies
        // the change by recreating the activity.
        val next = if (current == "en") "el" else "en"
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(next)
        )
    }
    /**
     * Truncates toward zero: 20 dp at density 2.625 gives 52.5, which becomes 52 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onDestroy() {
        // The other lifecycleScope jobs end with the activity. Here the listener is detached and
        // the future is released, which also covers a connection still in progress.
        artworkJob?.cancel(); artworkJob = null
        mediaController?.removeListener(playerListener)
        mediaController = null
        controllerFuture?.let { MediaController.releaseFuture(it) }
        controllerFuture = null
        super.onDestroy()
    }
}
