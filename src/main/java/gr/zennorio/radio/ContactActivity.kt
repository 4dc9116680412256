/*
 * Collects the contact form, checks it on the main thread, then builds a JSON body and posts it on
 * the IO dispatcher, parsing the reply as JSON. The result returns to the main thread, which
 * updates the status line. The send button is disabled for the duration of each request.
 */
package gr.zennorio.radio

import android.os.Bundle
import android.util.Patterns
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityContactBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ContactActivity : AppCompatActivity() {

    private lateinit var binding: ActivityContactBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.sendButton.setOnClickListener { send() }
    }

    private fun send() {
        val name = binding.nameInput.text.toString().trim()
        val email = binding.emailInput.text.toString().trim()
        val subject = binding.subjectInput.text.toString().trim()
        val message = binding.messageInput.text.toString().trim()

        // Fields are trimmed first, so whitespace-only input counts as blank; any blank field or
        // an email failing the platform address pattern shows a toast and sends nothing.
        if (name.isBlank() ||
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() ||
            subject.isBlank() ||
            message.isBlank()
        ) {
            Toast.makeText(this, getString(R.string.fill_fields), Toast.LENGTH_SHORT).show()
            return
        }

        // Disabled before launching so another tap cannot start a second request while this one
        // runs.
        binding.sendButton.isEnabled = false

        lifecycleScope.launch {
            // Any network or parse failure yields null
            val resp = withContext(Dispatchers.IO) {
                runCatching {
                    val body = JSONObject()
                        .put("name", name)
                        .put("email", email)
                        .put("subject", subject)
                        .put("message", message)
                        .toString()
                    val text = Net.postJson("https://radio.example/api/contact.php", body, 12_000)
                    JSONObject(text)
                }.getOrNull()
            }

            // Re-enabled on every outcome, once the IO work has returned to the main thread.
            binding.sendButton.isEnabled = true

            if (resp != null && resp.optBoolean("success")) {
                binding.status.text = getString(R.string.message_sent)
                // Only the message is cleared on success, so name, email and subject stay filled
                // for another message.
                binding.messageInput.text?.clear()
            } else {
                // A null reply or one like {"success":false,"error":""} shows the generic failure
                // text; a non-empty error string is shown as given.
                binding.status.text = resp?.optString("error")
                    ?.ifBlank { getString(R.string.message_failed) }
                    ?: getString(R.string.message_failed)
            }
        }
    }
}
