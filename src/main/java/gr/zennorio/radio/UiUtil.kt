/*
 * Helpers for building views in code: a dp-to-pixel converter, a white or grey label, a padded
 * vertical card, and a converter from HTML to plain text.
 */
package gr.zennorio.radio

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView

object UiUtil {
    /**
     * Truncates rather than rounds: at density 1.5, dp(15) gives 22.5, which becomes 22.
     */
    fun Context.dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    fun text(context: Context, value: String, size: Float = 15f, bold: Boolean = false, muted: Boolean = false) =
        TextView(context).apply {
            text = value
            textSize = size
            setTextColor(if (muted) 0xFFB8B8B8.toInt() else Color.WHITE)
            // Reuses the current typeface and only adds the bold style.
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    fun card(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(context.dp(16), context.dp(14), context.dp(16), context.dp(14))
        setBackgroundResource(R.drawable.bg_button)
    }

    fun cleanHtml(value: String): String {
        // Entities are decoded and tags dropped, then leading and trailing whitespace is trimmed.
        return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString().trim()
    }
}
