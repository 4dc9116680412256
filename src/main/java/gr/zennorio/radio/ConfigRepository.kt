package gr.zennorio.radio

import android.content.Context
import org.json.JSONObject

/** The station's public config: the last one served is kept for the next start and offline use. */
object ConfigRepository {
    private const val PREFS = "config"
    private const val KEY_JSON = "public_config"

    fun refresh(context: Context): PublicConfig {
        val text = Net.getText("https://radio.example/api/public-config.php")
        // Parsed before it is stored, so a body that is not JSON never replaces the cached one.
        val config = PublicConfig.fromJson(JSONObject(text))
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_JSON, text).apply()
        return config
    }

    fun cached(context: Context): PublicConfig {
        val text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_JSON, null) ?: return PublicConfig()
        return runCatching { PublicConfig.fromJson(JSONObject(text)) }.getOrDefault(PublicConfig())
    }
}
