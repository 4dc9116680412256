/*
 * Collects a song request from three text fields, stores the listener's name on the device, and
 * posts the request as JSON on a background thread. The send button stays disabled while the
 * request runs. When the work finishes, the reply's success flag decides between clearing the song
 * fields and showing an error toast. onCreate reads the stored name back into the name field, so
 * it carries over between visits.
 */
package gr.zennorio.radio

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivitySongRequestBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SongRequestActivity : AppCompatActivity() {
    private lateinit var songRequestBinding: ActivitySongRequestBinding

    private fun send() {
        val song = songRequestBinding.songInput.text.toString().trim()
        val artist = songRequestBinding.artistInput.text.toString().trim()
        // A blank name falls back to the default listener string, so that default is what gets
        // stored and sent.
        val name = songRequestBinding.nameInput.text.toString().trim().ifBlank { getString(R.string.listener_default) }
        // Returns before anything is saved or sent when the song is blank; the artist may be
        // empty.
        if (song.isBlank()) return Toast.makeText(this, getString(R.string.write_song), Toast.LENGTH_SHORT).show()
        // The name is saved before the network call, so it persists even when the request fails.
        getSharedPreferences("listener", MODE_PRIVATE).edit().putString("name", name).apply()
        songRequestBinding.sendButton.isEnabled = false
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                // Any exception from the request or from parsing the reply as JSON becomes null,
                // which the else branch treats as a failure.
                runCatching {
                    JSONObject(Net.postJson("https://station.example/api/song-request.php", JSONObject().put("song", song).put("artist", artist).put("name", name).toString()))
                }.getOrNull()
            }
            songRequestBinding.sendButton.isEnabled = true
            // Only an explicit true counts as success; a missing flag or a null response takes the
            // error path.
            if (response?.optBoolean("success") == true) {
                // The name field is left alone so the next request reuses it.
                songRequestBinding.songInput.text?.clear()
                songRequestBinding.artistInput.text?.clear()
                Toast.makeText(this@SongRequestActivity, getString(R.string.request_sent), Toast.LENGTH_LONG).show()
            } else {
                val raw = response?.optString("error").orEmpty()
                // Two known server error strings map to localized text. Any other non-blank error
                // is shown verbatim, and an empty or absent one gets the generic failure message.
                val message = when {
                    raw == "Song requests disabled" -> getString(R.string.requests_disabled)
                    raw == "Too many requests" -> getString(R.string.too_many_requests)
                    raw.isNotBlank() -> raw
                    else -> getString(R.string.request_failed)
                }
                Toast.makeText(this@SongRequestActivity, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        songRequestBinding = ActivitySongRequestBinding.inflate(layoutInflater)
        setContentView(songRequestBinding.root)
        songRequestBinding.nameInput.setText(getSharedPreferences("listener", MODE_PRIVATE).getString("name", ""))
        songRequestBinding.sendButton.setOnClickListener { send() }

    }
}
