/*
 * Fetches an events feed on the IO dispatcher, turns each object in its "events" array into an
 * Event, then rebuilds the screen's container on the main thread with one card per event. Any
 * network or JSON failure becomes an empty list, so the user sees the no-events message rather
 * than an error. The binding must be inflated in onCreate before loadEvents runs, because the
 * coroutine writes to its views.
 */
package gr.zennorio.radio

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Fetches upcoming station events and presents every returned item. */
class EventsActivity : AppCompatActivity() {

    /**
     * Fields come from optString, which gives an empty string for missing keys, so blank here
     * means absent and no field is ever null.
     */
    data class Event(
        val title: String,
        val date: String,
        val time: String,
        val location: String,
        val description: String
    )

    private lateinit var binding: ActivityListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.screenTitle.text = getString(R.string.events_title)
        loadEvents()
    }

    private fun loadEvents() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the view
        // updates below do not run after that.
        lifecycleScope.launch {
            val events = withContext(Dispatchers.IO) {
                runCatching {
                    val json = JSONObject(Net.getText("https://radio-station.example/api/events.php"))
                    // A response without an "events" array is treated as having no events, not as
                    // a failure.
                    val items = json.optJSONArray("events") ?: return@runCatching emptyList()
                    buildList {
                        for (index in 0 until items.length()) {
                            // Entries that are not JSON objects are skipped rather than aborting
                            // the whole list.
                            val item = items.optJSONObject(index) ?: continue
                            add(
                                Event(
                                    title = item.optString("title"),
                                    date = item.optString("date"),
                                    time = item.optString("time"),
                                    location = item.optString("location"),
                                    description = item.optString("description")
                                )
                            )
                        }
                    }
                }.getOrDefault(emptyList())
            }
            binding.status.text = if (events.isEmpty()) {
                getString(R.string.no_events)
            } else {
                getString(R.string.upcoming_events)
            }
            // Clearing first keeps cards from stacking up if loadEvents runs more than once.
            binding.container.removeAllViews()
            events.forEach { event ->
                val card = UiUtil.card(this@EventsActivity)
                card.addView(
                    UiUtil.text(
                        this@EventsActivity,
                        event.title.ifBlank { getString(R.string.event_default) },
                        18f,
                        true
                    )
                )
                // Blank parts are dropped before joining, so "Sat" with a blank time gives "Sat",
                // while "Sat" and "20:00" give "Sat • 20:00".
                val dateLine = listOf(event.date, event.time)
                    .filter { it.isNotBlank() }
                    .joinToString(" • ")
                if (dateLine.isNotBlank()) {
                    card.addView(UiUtil.text(this@EventsActivity, dateLine, 14f, true, true))
                }
                if (event.location.isNotBlank()) {
                    card.addView(UiUtil.text(this@EventsActivity, "📍 ${event.location}", 14f))
                }
                if (event.description.isNotBlank()) {
                    card.addView(UiUtil.text(this@EventsActivity, event.description, 14f))
                }
                binding.container.addView(
                    card,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = dp(10) }
                )
            }
        }
    }

    /**
     * Converts dp to pixels and truncates; at density 2.75, 10 dp becomes 27 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
