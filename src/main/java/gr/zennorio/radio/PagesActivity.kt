/*
 * Fetches the station's page list on a background thread, keeps the entries that have a usable
 * slug, picks titles and content for the device language, and shows one button per page. onCreate
 * inflates the binding before loadPages runs, because the coroutine later writes to binding.status
 * and binding.container back on the main thread. Any network or parsing failure becomes an empty
 * list, so the user sees the no-pages message rather than an error.
 */
package gr.zennorio.radio

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PagesActivity : AppCompatActivity() {
    private lateinit var binding: ActivityListBinding

    /**
     * The slug also decides which screen a click opens.
     */
    data class Page(val title: String, val content: String, val slug: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.screenTitle.text = getString(R.string.pages_title)

        loadPages()
    }

    private fun loadPages() {
        lifecycleScope.launch {
            val pages = withContext(Dispatchers.IO) {
                runCatching {
                    val text = Net.getText("https://station.example/api/app-data.php?action=pages")
                    // A response without a "pages" array gives an empty list, not a failure.
                    val arr = JSONObject(text).optJSONArray("pages") ?: return@runCatching emptyList()
                    // Only the first configured locale is checked, and any language other than
                    // "en" uses the Greek-first chain.
                    val lang = resources.configuration.locales[0].language
                    val isEn = lang == "en"
                    (0 until arr.length()).mapNotNull { i ->
                        val o = arr.optJSONObject(i) ?: return@mapNotNull null
                        val slug = o.optString("slug")
                        // Entries without a usable slug are separators or placeholders
                        if (slug.isBlank() || slug == "--") return@mapNotNull null
                        // Prefer the localized field, falling back to Greek and then the plain one
                        val title = if (isEn) o.optString("title_en").ifBlank { o.optString("title_el").ifBlank { o.optString("title") } } else o.optString("title_el").ifBlank { o.optString("title") }
                        // Content uses the same chain as the title: an English device with blank
                        // content_en and content_el gets the plain content field.
                        val content = if (isEn) o.optString("content_en").ifBlank { o.optString("content_el").ifBlank { o.optString("content") } } else o.optString("content_el").ifBlank { o.optString("content") }
                        Page(title, content, slug)
                    }
                }.getOrElse { emptyList() }
            }
            binding.status.text = if (pages.isEmpty()) getString(R.string.no_pages) else getString(R.string.pages_updated)
            // Existing buttons are cleared so that the list holds only the latest result.
            binding.container.removeAllViews()
            pages.forEach { page ->
                val button = Button(this@PagesActivity).apply {
                    // A blank title gets the default label here only, and the detail screen still
                    // receives the raw title.
                    text = page.title.ifBlank { getString(R.string.page_default) }
                    isAllCaps = false
                    setOnClickListener {
                        // This slug opens the contact screen instead of the generic page view.
                        if (page.slug == "epikoinonia") {
                            startActivity(Intent(this@PagesActivity, ContactActivity::class.java))
                        } else {
                            startActivity(Intent(this@PagesActivity, PageDetailActivity::class.java)
                                .putExtra("title", page.title)
                                .putExtra("content", page.content)
                                .putExtra("slug", page.slug))
                        }
                    }
                }
                binding.container.addView(button, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = dp(8) })
            }
        }
    }

    /**
     * With a density of 2.75, 8 dp becomes 22 px, and toInt drops any fraction.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
