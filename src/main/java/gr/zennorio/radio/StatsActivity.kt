/*
 * Fetches listener statistics once, when the screen is created, and shows the online, total and
 * peak counts with a status line. The request runs on the IO dispatcher inside lifecycleScope, so
 * it is cancelled with the activity. The views are then updated back on the main thread.
 */
package gr.zennorio.radio

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityStatsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StatsActivity : AppCompatActivity() {
    private lateinit var statsBinding: ActivityStatsBinding

    private fun load() = lifecycleScope.launch {
        val response = withContext(Dispatchers.IO) {
            // A network or JSON parsing exception becomes null, which leads to the failure status.
            runCatching { JSONObject(Net.getText("https://station.example/api/stats.php?action=get")) }.getOrNull()
        }
        if (response?.optBoolean("success") == true) {
            // optInt yields 0 for a missing or non-numeric field, so an absent count shows as "0".
            statsBinding.online.text = response.optInt("online").toString()
            statsBinding.total.text = response.optInt("total").toString()
            statsBinding.peak.text = response.optInt("peak").toString()
            statsBinding.status.text = getString(R.string.stats_live)
        } else statsBinding.status.text = getString(R.string.stats_failed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statsBinding = ActivityStatsBinding.inflate(layoutInflater)
        setContentView(statsBinding.root)
        load()

    }
}
