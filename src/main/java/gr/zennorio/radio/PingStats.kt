/*
 * Fires a stats ping, ignoring both its response and any failure.
 */
package gr.zennorio.radio

internal suspend fun MainActivity.sendStatsPing() {
    runCatching { Net.getText("https://radio.example/api/stats.php?action=ping") }
}
