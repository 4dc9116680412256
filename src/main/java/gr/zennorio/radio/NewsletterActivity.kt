package gr.zennorio.radio

import android.os.Bundle
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import gr.zennorio.radio.databinding.ActivityNewsletterBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NewsletterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNewsletterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewsletterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.subscribeButton.setOnClickListener { subscribe() }
    }

    private fun subscribe() {
        val email = binding.emailInput.text.toString().trim()
        if (email.isBlank()) { binding.status.text = getString(R.string.email_required); return }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { binding.status.text = getString(R.string.valid_email); return }
        binding.subscribeButton.isEnabled = false
        lifecycleScope.launch {
            // A failed request or a reply that is not JSON counts as a failure.
            val response = withContext(Dispatchers.IO) {
                runCatching { JSONObject(Net.postJson("https://radio.example/api/newsletter.php", JSONObject().put("email", email).toString())) }.getOrNull()
            }
            binding.subscribeButton.isEnabled = true
            binding.status.text = getString(when {
                response?.optBoolean("success") == true -> R.string.subscribed_ok
                response?.optString("error") == "Already subscribed" -> R.string.already_subscribed
                else -> R.string.subscribe_failed
            })
        }
    }
}
