/*
 * Shows a chat screen that polls a remote endpoint every five seconds, rebuilds the list of
 * message cards from the response and posts new messages as JSON. onCreate sets up insets, the
 * saved name and listeners, then starts a lifecycle-bound loop that calls refreshMessages; a
 * successful send calls refreshMessages again with forceBottom. The fields lastMessageCount,
 * pendingNewMessages, firstLoad and lastSignature carry state between polls and decide whether the
 * list is rebuilt, where it scrolls and what the jump button shows.
 */
package gr.zennorio.radio

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityChatBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChatBinding
    data class ChatMessage(val name: String, val message: String, val time: String)
    /**
     * Size of the previously fetched list, compared on the next poll to detect growth.
     */
    private var lastMessageCount = 0
    /**
     * Set when messages arrive while the user is scrolled up; cleared once the view reaches the
     * bottom.
     */
    private var pendingNewMessages = false
    /**
     * Stays true until the first rebuild's posted scroll runs, forcing that rebuild and a scroll
     * to the bottom.
     */
    private var firstLoad = true
    /**
     * Hash of the previous list; a match lets a poll skip the rebuild.
     */
    private var lastSignature = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Bottom padding is set absolutely to 8dp plus the navigation bar height, so repeated
        // inset passes do not stack; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            binding.chatComposer.setPadding(
                binding.chatComposer.paddingLeft,
                binding.chatComposer.paddingTop,
                binding.chatComposer.paddingRight,
                dp(8) + nav.bottom
            )
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)

        val prefs = getSharedPreferences("chat", MODE_PRIVATE)
        binding.nameInput.setText(prefs.getString("name", ""))
        binding.sendButton.setOnClickListener { sendMessage() }
        binding.jumpToLatestButton.setOnClickListener {
            pendingNewMessages = false
            binding.messagesScroll.fullScroll(View.FOCUS_DOWN)
            binding.jumpToLatestButton.visibility = View.GONE
        }
        binding.messagesScroll.setOnScrollChangeListener { _, _, _, _, _ ->
            updateJumpButton()
        }

        // The loop is cancelled with lifecycleScope when the activity is destroyed. The first
        // refresh runs at once, and each delay starts only after the fetch finishes, so polls are
        // five seconds plus fetch time apart.
        lifecycleScope.launch {
            while (isActive) {
                refreshMessages()
                delay(5_000)
            }
        }
    }

    private fun sendMessage() {
        val name = binding.nameInput.text.toString().trim()
        val message = binding.messageInput.text.toString().trim()
        if (name.isBlank() || message.isBlank()) {
            Toast.makeText(this, getString(R.string.chat_fill), Toast.LENGTH_SHORT).show()
            return
        }
        // The name is stored before the request, so it is kept even if sending fails.
        getSharedPreferences("chat", MODE_PRIVATE).edit().putString("name", name).apply()
        // Blocks repeat taps while a send is pending; it is re-enabled whatever the outcome.
        binding.sendButton.isEnabled = false
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                // Network or JSON errors, and a missing "success" key, all count as failure.
                runCatching {
                    val payload = JSONObject().put("username", name).put("message", message).toString()
                    JSONObject(Net.postJson("https://chat-service.example/api/chat.php?action=send", payload))
                        .optBoolean("success")
                }.getOrDefault(false)
            }
            binding.sendButton.isEnabled = true
            if (ok) {
                binding.messageInput.text?.clear()
                refreshMessages(forceBottom = true)
            } else {
                Toast.makeText(this@ChatActivity, getString(R.string.chat_send_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private suspend fun refreshMessages(forceBottom: Boolean = false) {
        // Scroll state is captured before the fetch so it reflects what the user saw before the
        // rebuild.
        val wasNearBottom = isNearBottom()
        val oldScrollY = binding.messagesScroll.scrollY
        val oldHeight = binding.messagesContainer.height
        val data = withContext(Dispatchers.IO) {
            runCatching {
                val response = JSONObject(Net.getText("https://chat-service.example/api/chat.php?action=get"))
                // A missing array gives an empty list, as does any failure, so a failed fetch
                // clears the list unless the stored signature already matches.
                val messages = response.optJSONArray("messages") ?: return@runCatching emptyList()
                buildList {
                    for (i in 0 until messages.length()) {
                        val item = messages.optJSONObject(i) ?: continue
                        add(
                            ChatMessage(
                                item.optString("username"),
                                item.optString("message"),
                                item.optString("timestamp")
                            )
                        )
                    }
                }
            }.getOrDefault(emptyList())
        }
        // Only growth counts: 20 then 22 messages is new, while 22 then 22 with changed text is
        // not new but is still rebuilt.
        val hasNewMessages = !firstLoad && data.size > lastMessageCount
        lastMessageCount = data.size
        if (hasNewMessages && !wasNearBottom && !forceBottom) {
            pendingNewMessages = true
        }
        val signature = data.joinToString("|") { "${it.name}:${it.time}:${it.message}" }.hashCode().toString()
        // An equal hash skips the remove-and-re-add, except on the first load.
        if (signature == lastSignature && !firstLoad) return
        lastSignature = signature

        binding.messagesContainer.removeAllViews()
        data.forEach(::addMessage)
        // Posted so the rebuilt container has been measured. If the user was scrolled up, scrollY
        // is shifted by the height change: old height 2000, scrollY 500, new height 2300 gives
        // scrollTo(0, 800).
        binding.messagesScroll.post {
            if (!firstLoad && !forceBottom && !wasNearBottom) {
                val newHeight = binding.messagesContainer.height
                val delta = newHeight - oldHeight
                binding.messagesScroll.scrollTo(0, (oldScrollY + delta).coerceAtLeast(0))
            } else {
                binding.messagesScroll.fullScroll(View.FOCUS_DOWN)
            }
            firstLoad = false
            if (forceBottom || wasNearBottom) pendingNewMessages = false
            updateJumpButton()
        }
    }

    /**
     * Runs on every scroll and after each rebuild.
     */
    private fun updateJumpButton() {
        if (isNearBottom()) {
            pendingNewMessages = false
            binding.jumpToLatestButton.visibility = View.GONE
        } else {
            binding.jumpToLatestButton.text = if (pendingNewMessages) {
                getString(R.string.chat_new_messages)
            } else {
                "↓"
            }
            binding.jumpToLatestButton.visibility = View.VISIBLE
        }
    }

    /**
     * With no child the view counts as at the bottom. Example: child 3000px, viewport 1000px,
     * scrollY 1800 gives distance 200; at density 2, dp(100) is 200, so not near the bottom.
     */
    private fun isNearBottom(): Boolean {
        val child = binding.messagesScroll.getChildAt(0) ?: return true
        val distance = child.height - (binding.messagesScroll.height + binding.messagesScroll.scrollY)
        return distance < dp(100)
    }

    private fun addMessage(m: ChatMessage) {
        val wrap = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(14), dp(10), dp(14), dp(10))
            setBackgroundResource(R.drawable.bg_button)
        }
        val head = TextView(this).apply {
            // Name and message are parsed as HTML and flattened to plain text, so entities are
            // decoded and tags dropped.
            text = "${decode(m.name)}  ${m.time}"
            setTextColor(0xFFF2C94C.toInt())
            textSize = 13f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        }
        val body = TextView(this).apply {
            text = decode(m.message)
            setTextColor(Color.WHITE)
            textSize = 15f
            setPadding(0, dp(4), 0, 0)
        }
        wrap.addView(head)
        wrap.addView(body)
        binding.messagesContainer.addView(wrap, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = dp(8) })
    }

    private fun decode(s: String): String = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString()

    /**
     * Converts dp to pixels, truncating the fraction.
     */
    private fun dp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
