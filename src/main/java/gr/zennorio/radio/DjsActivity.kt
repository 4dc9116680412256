/*
 * Shows a screen of DJ profiles fetched as JSON off the main thread, with one card per profile
 * holding an optional photo, the name, the show and the bio. A failed request, bad JSON or a
 * missing "profiles" array all give an empty list, and the status text then shows the no-DJs
 * message. Each photo loads in its own coroutine after its ImageView is already placed, so cards
 * appear before their images.
 */
package gr.zennorio.radio

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DjsActivity: AppCompatActivity() {
    private lateinit var binding: ActivityListBinding
    data class Dj(val name:String, val show:String, val bio:String, val photo:String)
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); binding = ActivityListBinding.inflate(layoutInflater); setContentView(binding.root); binding.screenTitle.text = getString(R.string.djs_title); load() }
    private fun load() = lifecycleScope.launch {
        // Entries that are not objects are skipped, and a blank "photo" falls back to "image". Any
        // exception during fetch or parse becomes an empty list.
        val djs = withContext(Dispatchers.IO) { runCatching { val arr = JSONObject(Net.getText("https://radio.example/api/app-data.php?action=djs")).optJSONArray("profiles") ?: return@runCatching emptyList<Dj>(); buildList { for (i in 0 until arr.length()) { val o = arr.optJSONObject(i) ?: continue; add(Dj(o.optString("name"), o.optString("show"), o.optString("bio"), o.optString("photo").ifBlank { o.optString("image") })) } } }.getOrElse { emptyList() } }
        binding.status.text = getString(if (djs.isEmpty()) R.string.no_djs else R.string.updated_from_site)
        djs.forEach { dj->
            val card = UiUtil.card(this@DjsActivity)
            // The 180dp image view is added before the download starts, so a failed download
            // leaves an empty gap in the card rather than removing the view.
            if (dj.photo.isNotBlank()) { val img = ImageView(this@DjsActivity).apply { layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)); scaleType = ImageView.ScaleType.CENTER_CROP }; card.addView(img); lifecycleScope.launch { val bmp = withContext(Dispatchers.IO) { runCatching { Net.getBitmap(absolute(dj.photo)) }.getOrNull() }; if (bmp != null) img.setImageBitmap(bmp) } }
            card.addView(UiUtil.text(this@DjsActivity, dj.name.ifBlank { "" }, 19f, true)); if(dj.show.isNotBlank()) card.addView(UiUtil.text(this@DjsActivity,dj.show,14f,true,true)); if(dj.bio.isNotBlank()) card.addView(UiUtil.text(this@DjsActivity,dj.bio,14f)); binding.container.addView(card, params())
        }
    }
    // Relative photo paths are resolved against the site root
    private fun absolute(raw:String)= if(raw.startsWith("http://")||raw.startsWith("https://")) raw else "https://radio.example/"+raw.trimStart('/')
    /**
     * Each card fills the width and leaves a 10dp gap below it.
     */
    private fun params()= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(10) }
    /**
     * Converts dp to pixels by truncating, so 10 at density 2.75 gives 27.
     */
    private fun dp(v:Int)=(v*resources.displayMetrics.density).toInt()
}
