package gr.zennorio.radio

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import gr.zennorio.radio.databinding.ActivityPageDetailBinding

class PageDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPageDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pageTitle.text = intent.getStringExtra("title").orEmpty().ifBlank { getString(R.string.page_default) }
        binding.pageContent.text = UiUtil.cleanHtml(intent.getStringExtra("content").orEmpty())
        val url = "https://station.example/" + intent.getStringExtra("slug").orEmpty()
        binding.webButton.setOnClickListener {
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                .onFailure { Toast.makeText(this, getString(R.string.open_link_failed), Toast.LENGTH_SHORT).show() }
        }
    }
}
