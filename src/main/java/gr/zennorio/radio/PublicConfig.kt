/*
 * Holds the station's display text, feature switches, social links and colours, and builds them
 * from a public config JSON object. fromJson reads top-level keys plus optional nested
 * "social_media", "background" and "background.gradient" objects. Blank or missing strings get the
 * same defaults as the constructor. Logo and background image paths go through absolute, and
 * social links go through socialValue. Instances are immutable, so a new config means a new
 * object.
 */
package gr.zennorio.radio

import org.json.JSONObject

/**
 * Theme & feature switches parsed from the public config JSON.
 * Unknown/missing keys fall back to safe defaults; the default instance is used
 * until a config has been loaded.
 */
data class PublicConfig(
    val siteName: String = "Πειρατικός Ράδιο",
    val tagline: String = "Μόνο Ελληνικά",
    val streamUrl: String = "https://radio-stream.example/8002/stream",
    val logoUrl: String = "",

    val enableChat: Boolean = true,
    val enableSongRequest: Boolean = false,
    val enableDonations: Boolean = false,
    val hasProgram: Boolean = false,
    val hasDjs: Boolean = false,
    val hasEvents: Boolean = false,
    val hasPages: Boolean = false,
    val donationsUrl: String = "",
    val facebook: String = "",
    val instagram: String = "",
    val twitter: String = "",
    val youtube: String = "",

    val playerColor1: String = "",
    val playerColor2: String = "",

    val backgroundType: String = "color",
    val backgroundColor: String = "",
    val backgroundColor1: String = "",
    val backgroundColor2: String = "",
    val backgroundImageUrl: String = "",
) {
    companion object {
        /**
         * org.json's optString returns an empty string for absent keys, so ifBlank covers both
         * missing and blank values. Values that are not blank are kept untrimmed here, except the
         * donation URL, logo, image and social links.
         */
        fun fromJson(j: JSONObject): PublicConfig {
            // Missing sections become empty objects, so each lookup inside them behaves like a
            // missing key instead of needing a null check.
            val social = j.optJSONObject("social_media") ?: JSONObject()
            // The logo path is trimmed before absolute, so " img/logo.png " is resolved as
            // "img/logo.png".
            val rawLogo = j.optString("logo").trim()
            val bg = j.optJSONObject("background") ?: JSONObject()
            val grad = bg.optJSONObject("gradient") ?: JSONObject()
            val rawBgImage = bg.optString("image").trim()
            // The boolean defaults match the constructor's, so an empty JSON object yields the
            // same values as PublicConfig().
            return PublicConfig(
                siteName = j.optString("site_name").ifBlank { "Πειρατικός Ράδιο" },
                tagline = j.optString("tagline").ifBlank { "Μόνο Ελληνικά" },
                streamUrl = j.optString("stream_url").ifBlank {
                    "https://radio-stream.example/8002/stream"
                },
                logoUrl = absolute(rawLogo),
                enableChat = j.optBoolean("enable_chat", true),
                enableSongRequest = j.optBoolean("enable_song_request", false),
                enableDonations = j.optBoolean("enable_donations", false),
                hasProgram = j.optBoolean("has_program", false),
                hasDjs = j.optBoolean("has_djs", false),
                hasEvents = j.optBoolean("has_events", false),
                hasPages = j.optBoolean("has_pages", false),
                donationsUrl = j.optString("donations_url").trim(),
                facebook = socialValue(social, j, "facebook"),
                instagram = socialValue(social, j, "instagram"),
                twitter = socialValue(social, j, "twitter"),
                youtube = socialValue(social, j, "youtube"),
                playerColor1 = j.optString("player_color1").ifBlank { "" },
                playerColor2 = j.optString("player_color2").ifBlank { "" },
                backgroundType = bg.optString("type").ifBlank { "color" },
                backgroundColor = bg.optString("color").ifBlank { "" },
                backgroundColor1 = grad.optString("color1").ifBlank { "" },
                backgroundColor2 = grad.optString("color2").ifBlank { "" },
                backgroundImageUrl = absolute(rawBgImage),
            )
        }

        // Prefers the nested social_media entry, falling back to the top-level "<key>_url".
        private fun socialValue(social: JSONObject, j: JSONObject, key: String): String {
            // Given a nested facebook value of " " and a top-level facebook_url of "x", the nested
            // value is blank, so "x" is returned.
            val nested = social.optString(key)
            if (nested.isNotBlank()) return nested.trim()
            return j.optString("${key}_url").trim()
        }

        // Relative paths are resolved against the site origin.
        private fun absolute(raw: String): String {
            // An empty result keeps the "no image" case distinct from a bare site origin.
            if (raw.isBlank()) return ""
            if (raw.startsWith("http://") || raw.startsWith("https://")) return raw
            // Any other value is treated as relative, so "img/bg.jpg" becomes the site origin
            // followed by "img/bg.jpg".
            return "https://radio-site.example/" + raw
        }
    }
}
