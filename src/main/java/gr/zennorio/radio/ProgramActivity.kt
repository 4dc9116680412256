/*
 * Shows a radio station's schedule as a vertical stack of cards. On creation the activity inflates
 * its layout and starts a coroutine that fetches JSON off the main thread and parses each entry
 * into a ProgramItem. Back on the main thread it clears the container, then either shows a
 * no-program status or adds one card per item. Any exception during fetching or parsing yields an
 * empty list, so an error and an empty schedule look the same to the user.
 */
package gr.zennorio.radio

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import gr.zennorio.radio.databinding.ActivityProgramBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class ProgramActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProgramBinding

    /**
     * Fields missing from the JSON arrive as empty strings through optString, so they are never
     * null.
     */
    data class ProgramItem(val day: String, val time: String, val title: String, val presenter: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProgramBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadProgram()
    }

    private fun loadProgram() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the view
        // updates after withContext do not run on a dead screen.
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                runCatching {
                    val json = Net.getText("https://radio.example/api/app-data.php?action=program")
                    // A missing "programs" array gives an empty list, and entries that are not
                    // objects are skipped below.
                    JSONObject(json).optJSONArray("programs")?.let { arr ->
                        buildList {
                            for (i in 0 until arr.length()) {
                                arr.optJSONObject(i)?.let { o ->
                                    add(ProgramItem(
                                        o.optString("day"),
                                        o.optString("time"),
                                        o.optString("title"),
                                        o.optString("presenter")
                                    ))
                                }
                            }
                        }
                    } ?: emptyList()
                }.getOrDefault(emptyList())
            }

            // Cleared first so the container holds only the cards from this load.
            binding.programContainer.removeAllViews()
            if (items.isEmpty()) {
                binding.programStatus.text = getString(R.string.no_program)
                return@launch
            }
            binding.programStatus.text = getString(R.string.updated_from_site)
            items.forEach { addProgramCard(it) }
        }
    }

    private fun addProgramCard(item: ProgramItem) {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(getDp(18), getDp(14), getDp(18), getDp(14))
            setBackgroundResource(R.drawable.bg_button)
        }
        // Blank day, time and presenter rows are left out, while the title row is always shown and
        // falls back to a default string.
        if (item.day.isNotBlank()) card.addView(row(item.day, 13f, bold = true, muted = true))
        if (item.time.isNotBlank()) card.addView(row(item.time, 14f, bold = true))
        card.addView(row(item.title.ifBlank { getString(R.string.show_default) }, 18f, bold = true))
        if (item.presenter.isNotBlank()) {
            card.addView(row(getString(R.string.with_presenter, item.presenter), 13f, muted = true))
        }
        binding.programContainer.addView(card, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = getDp(10) })
    }

    private fun row(text: String, size: Float, bold: Boolean = false, muted: Boolean = false) =
        TextView(this).apply {
            this.text = text
            textSize = size
            // The hex literal is a Long, so toInt keeps its low 32 bits as an opaque ARGB colour.
            setTextColor(if (muted) 0xFFB8B8B8.toInt() else Color.WHITE)
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    /**
     * Truncates toward zero, so 18 dp at density 2.625 gives 47.25, which becomes 47 px.
     */
    private fun getDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
